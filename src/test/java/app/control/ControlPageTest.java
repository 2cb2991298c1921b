/*
 * Opens the main activity on a printer saved with a local server's address, turns to the control
 * page and checks that the page's views send the expected G-code. The server logs each line it
 * receives, and logged() searches that log. Each test that uses the page must call open() first,
 * and stop() shuts the server after every test. BitmapSurface gives the webcam streamer a drawable
 * surface backed by a bitmap. HeldStream hands out frames only when the test releases a permit, so
 * a test can decide when a stream loop returns from its read.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;


import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import app.control.loader.CustomControlsLoader;
import app.net.MjpegFrameReader;
import app.net.RequestState;
import binding.ControlViews;
import binding.HeadViews;
import binding.ToolViews;
import databinding.MainContentBinding;
import entity.CustomCommand;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import mjpeg.DrawMjpegStream;
import model.Printer;
import printerserver.PrinterServer;
import task.BaseTask;
import ui.control.CommandView;
import ui.control.SliderInputView;
import ui.control.TextInputView;
import viewholder.WebcamCardBinding;

/** The control page (pager slot 2) of MainActivity on a saved printer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ControlPageTest {
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    private final Printer printer = new Printer(null, "Workshop", null, KEY, null, "/sockjs/websocket");
    private MainActivity main;
    private ControlFragment page;

    private void open() throws Exception {
        server.start(0);
        server.connectPrinter();
        printer.url = server.url();
        printer.webcamPath = server.url() + "/webcam/?action=stream";
        // The printer is saved before the activity is built, so the activity starts on it.
        TestPrinters.save(printer);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued on the main looper during setup before the pager is touched.
        shadowOf(Looper.getMainLooper()).idle();
        ((MainContentBinding) main.viewHolder.content).viewPager.setCurrentItem(2);
        // The pager creates the page, so the test waits until slot 2 holds a ControlFragment whose
        // controller already has a printer profile.
        await(() -> main.fragments[2] instanceof ControlFragment && ((ControlFragment) main.fragments[2]).controller.printerProfile != null);
        page = (ControlFragment) main.fragments[2];
    }

    @After
    public void stop() {
        server.stop();
    }

    private boolean logged(String line) {
        // The server's terminal log shows each received line after Send:, so this check is a
        // substring search of that log.
        return server.terminalLog().contains("Send: " + line);
    }

    @Test
    public void jogByTheChosenStepHomeAndSetTheFeedRate() throws Exception {
        open();
        HeadViews head = (HeadViews) page.views.seventh;
        head.jogRateOne.performClick();
        head.jogZUp.performClick();
        await(() -> server.headPosition()[2] == 1);
        head.jogRateTen.performClick();
        head.jogXRight.performClick();
        // After the 10 step is chosen, one X jog lands at x 10 while z keeps its 1, which gives
        // (10, 0, 1).
        await(() -> server.headPosition()[0] == 10);
        assertArrayEquals(new double[]{10, 0, 1}, server.headPosition(), 0);
        head.homeXy.performClick();
        await(() -> server.headPosition()[0] == 0);
        head.homeZ.performClick();
        await(() -> server.headPosition()[2] == 0);
        assertArrayEquals(new double[]{0, 0, 0}, server.headPosition(), 0);

        // progress 0 is 50 %
        head.feedRateSeekBar.setProgress(70);
        // Progress 70 on a scale that starts at 50 % gives 50 + 70 = 120 %, and the button label
        // shows this before the button is pressed.
        assertEquals("Feed rate 120%", head.setFeedRateButton.getText().toString());
        head.setFeedRateButton.performClick();
        await(() -> logged("M220 S120"));
    }

    @Test
    public void extrudeRetractTheTypedAmountSetTheFlowRateAndSelectATool() throws Exception {
        server.addPrinterProfile("_default", "Dual", 2, false);
        open();
        ToolViews tool = (ToolViews) page.views.fifth;
        tool.l.setText("12");
        tool.o.performClick();
        // The logged move carries the typed 12 as E12, at F300.
        await(() -> logged("G1 E12 F300"));
        // over 1000 is refused on the field; an empty field retracts the default 5
        tool.l.setText("1001");
        tool.o.performClick();
        // Because 1001 is over the limit, the field shows an error and no move is sent; the last
        // assertion checks that E1001 never reached the log.
        assertEquals("Max 1000mm", String.valueOf(tool.l.getError()));
        tool.l.setText("");
        tool.p.performClick();
        // With the field empty, the retract falls back to 5 and is logged as E-5.
        await(() -> logged("G1 E-5 F300"));

        // progress 0 is 75 %, two steps a percent
        tool.m.setProgress(80);
        tool.n.performClick();
        // Progress 80 at two steps a percent adds 40 to the base 75, which gives M221 S115.
        await(() -> logged("M221 S115"));

        // the profile's two extruders: tool, tool 0, tool 1
        assertEquals(3, tool.q.getCount());
        tool.q.setSelection(2);
        // Position 2 in the list (tool, tool 0, tool 1) is tool 1, which is sent as T1.
        await(() -> logged("T1"));
        assertFalse(server.terminalLog().toString(), server.terminalLog().toString().contains("E1001"));
    }

    @Test
    public void theCommandsCardSendsItsCommandsAndAServerControlItsInputs() throws Exception {
        // Adds one control with two inputs: a slider from 0 to 255 in steps of 5 that defaults to
        // 100, and a plain input for the fan that defaults to 0. Their values fill %(speed)s and
        // %(fan)s in the command.
        server.addCustomControl("{\"name\":\"Fan speed\",\"command\":\"M106 S%(speed)s P%(fan)s\",\"input\":["
                + "{\"name\":\"Speed\",\"parameter\":\"speed\",\"default\":\"100\","
                + "\"slider\":{\"min\":0,\"max\":255,\"step\":5}},"
                + "{\"name\":\"Fan\",\"parameter\":\"fan\",\"default\":\"0\",\"slider\":false}]}");
        open();
        ControlViews commands = (ControlViews) page.views.second;
        ((View) commands.seventh).performClick();
        await(() -> logged("M18"));
        ((View) commands.sixth).performClick();
        await(() -> logged("M106"));
        ((View) commands.fifth).performClick();
        await(() -> logged("M107"));

        // the server's controls imported as the controls editor imports them
        List<List<CustomCommand>> loaded = new ArrayList<>();
        // The loader gets its own fresh executor, handler and RequestState, which are kept apart
        // from the activity's.
        new CustomControlsLoader(new TaskExecutor(), new MainThreadHandler(), new RequestState())
                .execute(new BaseTask.Callback<List<CustomCommand>>() {
                    @Override
                    public void onResult(List<CustomCommand> result) {
                        loaded.add(result);
                    }
                }, main.preferenceHelper.createPrinterComponent(main, printer));
        await(() -> !loaded.isEmpty());
        // The first imported control is added to the app's command repository, and the wait below
        // looks for it to appear as the container's only child.
        App.from(main).appComponent.customCommandRepository().addCommand(loaded.get(0).get(0));
        LinearLayout container = (LinearLayout) commands.fourth;
        await(() -> container.getChildCount() == 1);

        CommandView control = (CommandView) container.getChildAt(0);
        assertEquals("Fan speed", control.button.getText().toString());
        SliderInputView slider = (SliderInputView) control.inputs.get(0);
        // The default of 100 over steps of 5 puts the seek bar at 100 / 5 = 20.
        assertEquals(20, slider.seekBar.getProgress());
        slider.seekBar.setProgress(30);
        ((TextInputView) control.inputs.get(1)).valueField.setText("1");
        control.button.performClick();
        // Progress 30 gives 30 x 5 = 150 for the speed, and the typed 1 fills the fan value, so
        // the command becomes M106 S150 P1.
        await(() -> logged("M106 S150 P1"));
    }

    /** A surface that draws into a bitmap, as the device's surface behind the webcam's SurfaceView does. */
    static class BitmapSurface implements SurfaceHolder {
        /**
         * Every frame the streamer draws lands in this 320x240 bitmap, which the webcam test
         * inspects at the end.
         */
        final Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        /**
         * Each posted canvas is recorded, so a test can wait for a number of drawn frames.
         */
        final List<Canvas> posted = new ArrayList<>();

        @Override
        public void addCallback(Callback callback) {
            // Reports the surface as created and sized at once, so a callback added here sees a
            // ready 320x240 surface without any real view.
            callback.surfaceCreated(this);
            callback.surfaceChanged(this, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Canvas lockCanvas() {
            return new Canvas(bitmap);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (canvas != null) {
                posted.add(canvas);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }

    @Test
    public void theWebcamCardsPlayButtonDrawsFramesFromTheStream() throws Exception {
        printer.webcamEnabled = true;
        open();
        assertEquals(View.VISIBLE, ((WebcamCardBinding) page.views.third).webcamCard.getVisibility());
        // the surface of the card's SurfaceView, which the page's onResume handed to the streamer
        DrawMjpegStream streamer = page.webcamPresenter.model.streamer;
        BitmapSurface surface = new BitmapSurface();
        // Swapping the holder and feeding the streamer the callback makes it draw into the bitmap
        // instead of the view's surface.
        streamer.holder = surface;
        surface.addCallback(streamer);

        page.webcamPresenter.binding.playButton.performClick();
        // Waiting for two posted frames shows that the loop keeps drawing after its first frame.
        await(() -> surface.posted.size() >= 2);
        streamer.cancel();
        // each frame (64x48) is fitted into the 320x240 surface, over black
        assertTrue(shadowOf(surface.bitmap).getDescription().contains("Bitmap at (0,0) with height=240 and width=320"));
    }

    /** A webcam stream whose next frame comes only when the test lets it. */
    static class HeldStream extends MjpegFrameReader {
        /**
         * The semaphore starts with no permits, so every readFrame blocks until the test releases
         * one, and each release lets exactly one frame through.
         */
        final Semaphore frames = new Semaphore(0);
        /**
         * A concurrent set is used because reader threads add to it while the test thread checks
         * it.
         */
        final Set<Thread> readers = ConcurrentHashMap.newKeySet();
        /**
         * The field is volatile so the test thread sees a close made on another thread.
         */
        volatile boolean closed;

        HeldStream() {
            // An empty source is enough, as the overridden readFrame and close never read from it.
            super(new ByteArrayInputStream(new byte[0]));
        }

        @Override
        public Bitmap readFrame() {
            // Records the calling thread before it blocks, so the test can wait until a loop is
            // parked in its read.
            readers.add(Thread.currentThread());
            frames.acquireUninterruptibly();
            return Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        }

        @Override
        public void close() {
            closed = true;
        }
    }

    @Test
    public void aStreamStoppedForFullScreenEndsWithoutTouchingTheStreamThatReplacedIt() throws Exception {
        TaskExecutor executor = new TaskExecutor();
        DrawMjpegStream streamer = new DrawMjpegStream(executor, new MainThreadHandler());
        BitmapSurface surface = new BitmapSurface();
        streamer.holder = surface;
        surface.addCallback(streamer);
        HeldStream card = new HeldStream();
        HeldStream fullScreen = new HeldStream();
        // No callback is given; the loop for the card's stream starts on the executor and parks in
        // its first read.
        streamer.execute(null, card);
        await(() -> !card.readers.isEmpty());

        // the full-screen button stops the card's loop, which waits in its read; the full-screen
        // player then starts the same task on its own stream
        streamer.running = false;
        // Started while the old loop is still blocked, so two loops of the same task are alive for
        // a while.
        streamer.execute(null, fullScreen);
        await(() -> !fullScreen.readers.isEmpty());
        // One permit lets the card loop's read return, after which that loop ends and closes the
        // card's stream.
        card.frames.release();
        // An active count of 1 means that only the full-screen loop is still on the pool.
        await(() -> card.closed && executor.pool.getActiveCount() == 1);

        // The card loop that has ended must not clear running and must not close or read the
        // full-screen stream; exactly one thread read that stream.
        assertTrue(streamer.running);
        assertFalse(fullScreen.closed);
        assertEquals(1, fullScreen.readers.size());
        streamer.cancel();
        // Extra permits unblock the full-screen reader, so its pool thread can return after
        // cancel.
        fullScreen.frames.release(10);
    }
}
