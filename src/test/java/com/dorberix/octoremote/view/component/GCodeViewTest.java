package com.dorberix.octoremote.view.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ContextThemeWrapper;

import com.dorberix.octoremote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import app.mapper.GCodeMapper;
import gcode.GCodeModel;

/**
 * GCodeView drawing a parsed layer onto its surface: the extrusions in the text colour on the card
 * colour, cut at the progress the segment bar sets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = GCodeViewTest.BitmapSurfaceView.class)
public class GCodeViewTest {

    /** A surface whose canvas draws into a bitmap, as the device's surface would onto the screen. */
    @Implements(SurfaceView.class)
    public static class BitmapSurfaceView extends ShadowSurfaceView {
        final BitmapHolder holder = new BitmapHolder();

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    public static class BitmapHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        public Bitmap bitmap;

        /** The system creates the surface, then tells its size. */
        public void create(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback callback : getCallbacks()) {
                callback.surfaceCreated(this);
            }
            emitSurfaceChanged(0, width, height);
        }

        @Override
        public Canvas lockCanvas() {
            return bitmap == null ? null : new Canvas(bitmap);
        }
    }

    /** A 200x200 view showing the first layer of the lines, 0..100 both ways. */
    private static GCodeView drawn(String... lines) {
        GCodeView view = new GCodeView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.AppTheme), null);
        ((BitmapHolder) view.getHolder()).create(200, 200);
        GCodeModel model = new GCodeModel("test.gcode", "hash");
        GCodeMapper mapper = new GCodeMapper();
        mapper.reset(model);
        for (String line : lines) {
            mapper.parseLine(line);
        }
        view.setNozzleSize(4f);
        // 0..100 both ways, with 5% around: one unit is 200/110 pixels, Y upward
        view.setViewBounds(0f, 100f, 0f, 100f);
        view.setLayer(model.layer(0));
        return view;
    }

    @Test
    public void aLayerIsDrawnUpToItsProgress() {
        GCodeView view = drawn("G1 Z0.2", "G0 X10 Y10", "G1 X90 Y10 E1", "G1 X90 Y90 E2");
        BitmapHolder holder = (BitmapHolder) view.getHolder();
        Bitmap bitmap = holder.bitmap;
        int bottomEdge = bitmap.getPixel(100, 173);
        int rightEdge = bitmap.getPixel(173, 100);
        assertEquals(view.foregroundColor, bottomEdge);
        assertEquals(view.foregroundColor, rightEdge);
        assertEquals(view.backgroundColor, bitmap.getPixel(91, 91));

        // Three of the four instructions: the two travels and the bottom edge
        view.setProgress(3);
        assertEquals(view.foregroundColor, holder.bitmap.getPixel(100, 173));
        assertNotEquals(view.foregroundColor, holder.bitmap.getPixel(173, 100));
    }

    @Test
    public void aCounterClockwiseArcIsDrawnAsTheQuarterBetweenItsEnds() {
        // A quarter circle around (50, 50), from its right to its top
        GCodeView view = drawn("G1 Z0.2", "G0 X90 Y50", "G3 X50 Y90 I-40 J0 E5");
        BitmapHolder holder = (BitmapHolder) view.getHolder();
        // (78.3, 78.3) on the quarter; (50, 10) and (10, 50) on the rest of the circle
        assertEquals(view.foregroundColor, holder.bitmap.getPixel(151, 49));
        assertNotEquals(view.foregroundColor, holder.bitmap.getPixel(100, 173));
        assertNotEquals(view.foregroundColor, holder.bitmap.getPixel(27, 100));
    }
}
