/*
 * Background task that reads frames from the MjpegFrameReader given as its input and paints them
 * onto a SurfaceHolder until it is stopped. Each frame is rotated, optionally mirrored, then
 * scaled into the rectangle that computeDestRect picks for scaleMode and the current surface size.
 * The surface callbacks and the draw loop share surfaceReady and the view size under this object's
 * lock, and surfaceDestroyed stops the loop. Read and draw failures go to onStreamError, which
 * posts a DrawErrorNotifier to the main thread, stops the loop and closes the stream.
 */
package mjpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.SurfaceHolder;

import app.net.MjpegFrameReader;

import task.BaseTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import runnable.DrawErrorNotifier;

import java.io.IOException;

public class DrawMjpegStream extends BaseTask<Void, MjpegFrameReader> implements SurfaceHolder.Callback {
    private static final String TAG = "DrawMjpegStream";
    public Paint paint;
    public SurfaceHolder holder;
    public boolean surfaceReady = false;
    public int viewWidth, viewHeight;
    /**
     * 0 centers the frame at native size, 1 fits it inside the view keeping its aspect, and 2
     * stretches it to fill; other values draw at native size from the top-left.
     */
    public int scaleMode = 1;
    /**
     * Degrees, applied through Matrix.postRotate before any mirroring.
     */
    public float rotation;
    public boolean mirrored;

    public DrawMjpegStream(TaskExecutor executor, MainThreadHandler mainThreadHandler) {
        super(executor, mainThreadHandler);
        paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.WHITE);
        paint.setTextSize(48);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    public void run() {
        super.run();
        // This run's stream. A later run replaces input; this loop then ends without touching the
        // stream that replaced it.
        MjpegFrameReader source = input;
        // Without a reader or a holder the task ends without drawing anything.
        if (source == null || holder == null) {
            return;
        }

        @SuppressWarnings("unused") long startTime = System.currentTimeMillis();
        Bitmap frame;
        Canvas canvas = null;

        while (running) {
            try {
                frame = source.readFrame();
            } catch(IOException | IllegalStateException | NullPointerException error) {
                frame = null;

                // Only the current stream reports errors; a stream that was replaced fails
                // quietly.
                if (source == input) onStreamError(error);
            }
            // Checked after every read, so replacing input ends this loop within one frame.
            if (source != input) {
                break;
            }

            // Drawing starts only once the surface has become valid.
            synchronized (this) {

                // Also lets drawing start when surfaceCreated ran before this loop began.
                if (!surfaceReady && holder.getSurface().isValid()) {
                    surfaceReady = true;
                }
                if (surfaceReady) {
                    if (frame == null) {
                        // A failed read leaves frame null, so nothing is drawn for it.
                        if (canvas != null) holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                        continue;
                    }
                    try {
                        canvas = holder.lockCanvas();

                        // Apply transformations such as rotate and mirror.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(rotation);
                        if (mirrored) {
                            // Mirrors the already rotated image horizontally; createBitmap shifts
                            // the transformed result back to its own origin, so the frame still
                            // fills the new bitmap.
                            matrix.postScale(-1, 1);
                        }
                        Bitmap rotated = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
                        Rect destRect = computeDestRect(rotated.getWidth(), rotated.getHeight());
                        // With no canvas the frame is dropped; finally still runs but has nothing
                        // to unlock.
                        if (canvas == null) {
                            continue;
                        }
                        canvas.drawColor(Color.BLACK);
                        canvas.drawBitmap(rotated, null, destRect, null);
                    } catch (IllegalStateException | NullPointerException error) {
                        if (source == input) onStreamError(error);
                    } finally {
                        // Every locked canvas is posted back, even after an exception, so the
                        // surface is never left locked.
                        if (canvas != null) holder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    }
                }
            }
        }

        // Closes this run's stream on exit, whether the loop ended by a stop, an error or a
        // replacement.
        closeStream(source);
    }

    public final void closeStream(MjpegFrameReader source) {
        try {
            if (source != null) {
                source.close();
                Log.d(TAG, "Mjpeg stream closed");
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to close the Mjpeg stream");
            Log.i(TAG, "Exception while closing the Mjpeg stream", e);
        }

        Log.d(TAG, "Playback stopped");
    }

    /**
     * Mode 1: an 800×400 bitmap (aspect 2.0) in a 1000×1000 view is the wider one, so its height
     * becomes 1000 / 2 = 500 and its top 500 − 250 = 250, giving (0, 250, 1000, 750); a 400×800
     * bitmap gives (250, 0, 750, 1000). Mode 0 with a 640×480 bitmap in a 1000×800 view gives
     * (180, 160, 820, 640). Before surfaceChanged sets a size, both view sizes are 0 and mode 1
     * yields (0, 0, 0, 0).
     */
    public final Rect computeDestRect(int bitmapWidth, int bitmapHeight) {
        switch (scaleMode) {
            case 2:
                return new Rect(0, 0, viewWidth, viewHeight);
            case 0:
                int left = (viewWidth / 2) - (bitmapWidth / 2);
                int top = (viewHeight / 2) - (bitmapHeight / 2);
                return new Rect(left, top, left + bitmapWidth, top + bitmapHeight);
            case 1:
                float bitmapAspect = (float) bitmapWidth / bitmapHeight;
                float viewAspect = (float) viewWidth / viewHeight;

                if (bitmapAspect > viewAspect) {
                    // Bitmap relatively wider than view, fit to view width
                    int scaledHeight = (int) (viewWidth / bitmapAspect);
                    int centerY = (viewHeight / 2) - (scaledHeight / 2);
                    return new Rect(0, centerY, viewWidth, centerY + scaledHeight);
                } else {
                    // Bitmap relatively taller than view, fit to view height
                    int scaledWidth = (int) (viewHeight * bitmapAspect);
                    int centerX = (viewWidth / 2) - (scaledWidth / 2);
                    return new Rect(centerX, 0, centerX + scaledWidth, viewHeight);
                }
            default:
                return new Rect(0, 0, bitmapWidth, bitmapHeight);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Written under the lock so the draw loop reads a matching width and height.
        synchronized (this) {
            viewWidth = width;
            viewHeight = height;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        synchronized (this) {
            // Clears the new surface to black under the lock, before the first frame arrives.
            Canvas canvas = this.holder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.BLACK);
                this.holder.unlockCanvasAndPost(canvas);
            }
        }

        surfaceReady = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing running first makes the loop exit. Taking the lock then waits for any frame
        // being drawn to finish before the surface goes away.
        running = false;
        synchronized (this) {
            surfaceReady = false;
        }
    }

    public final void onStreamError(Exception error) {
        Log.e(TAG, "Terminating webcam thread");
        Log.i(TAG, "Exception while reading the MJPEG frame", error);

        // Only the first error while running is reported; later errors find running already false.
        if (running) {
            mainHandler.mainHandler.post(new DrawErrorNotifier(this, error));
        }

        running = false;

        closeStream(input);
    }

    /**
     * Callback<Void> variant with an onError method for this task's failures.
     */
    public interface ErrorCallback extends Callback<Void> {
        void onError(Exception error);
    }
}
