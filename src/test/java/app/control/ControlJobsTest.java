package app.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.entity.control.PrintHeadCommandEntity;
import com.dorberix.octoremote.entity.deserializer.CustomControlInputDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.WebSocketPluginDeserializer_Factory;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.component.SubComponent;
import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.control.loader.ArbitraryCommandSender;
import app.control.loader.CustomControlsLoader;
import app.control.loader.ListLoader;
import app.control.loader.PrintHeadCommandSender;
import app.json.AnimationStrategy;
import app.json.GsonProvider;
import app.net.MjpegFrameReader;
import app.net.OctoPrintApi;
import app.net.RequestState;
import entity.CustomCommand;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import mjpeg.DrawMjpegStream;
import printerserver.PrinterServer;
import task.BaseTask;
import task.CommandTask;
import ui.control.InputView;
import ui.control.SliderInputView;
import ui.control.TextInputView;

/**
 * The control page's jobs against the server stand-in, through the senders and views the page's
 * presenter and fragment use, built as the screen's component builds them. The page itself
 * (ControlFragment, ControlPresenter, the webcam holder) needs MainActivity, which is not in the
 * build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ControlJobsTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private OctoPrintApi api;

    /** What a sender's callback is handed. */
    static class Sent<T> implements CommandTask.TaskCallback<T, T> {
        T result;
        Exception error;

        @Override
        public void onResult(T result) {
            this.result = result;
        }

        @Override
        public void onFailure(Exception error, T input) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start(0);
        server.connectPrinter();
        Printer printer = new Printer();
        printer.url = server.url();
        printer.apiKey = KEY;
        ClientConfig config = new ClientConfig(printer, RuntimeEnvironment.getApplication());
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        RetrofitFactory retrofit = new RetrofitFactory(config, new GsonProvider(new AnimationStrategy(),
                CustomControlInputDeserializer_Factory.create(), ProfileCustomBoxDeserializer_Factory.create(),
                WebSocketPluginDeserializer_Factory.create()), httpClient);
        api = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
        requestState.client = api;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the tasks run on the executor meanwhile. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private <T> T send(CommandTask<T, T> sender, T command) throws InterruptedException {
        Sent<T> sent = new Sent<>();
        sender.execute(sent, command);
        await(() -> sent.result != null || sent.error != null);
        return sent.result;
    }

    @Test
    public void joggingXByTenAndHomingMoveTheServersHead() throws Exception {
        PrintHeadCommandSender sender = new PrintHeadCommandSender(executor, mainHandler, requestState);

        // ControlPresenter.moveX with the ten step and no profile loaded yet (speed 100)
        assertNotNull(send(sender, PrintHeadCommandEntity.jogX(10, 100)));
        assertArrayEquals(new double[]{10, 0, 0}, server.headPosition(), 0);
        send(sender, PrintHeadCommandEntity.jogZ(-1, 50));
        assertArrayEquals(new double[]{10, 0, -1}, server.headPosition(), 0);

        send(sender, PrintHeadCommandEntity.homeXY());
        assertArrayEquals(new double[]{0, 0, -1}, server.headPosition(), 0);
        send(sender, PrintHeadCommandEntity.homeZ());
        assertArrayEquals(new double[]{0, 0, 0}, server.headPosition(), 0);
    }

    @Test
    public void extrudeAndRetractSendTheAmount() throws Exception {
        ListLoader toolSender = new ListLoader(executor, mainHandler, requestState);

        send(toolSender, ToolCommandEntity.extrude(12));
        send(toolSender, ToolCommandEntity.extrude(-7));

        List<String> log = server.terminalLog();
        assertTrue(log.toString(), log.contains("Send: G1 E12 F300"));
        assertTrue(log.toString(), log.contains("Send: G1 E-7 F300"));
    }

    @Test
    public void aServerControlWithSliderAndTextInputsSendsTheirValues() throws Exception {
        server.addCustomControl("{\"name\":\"Fan speed\",\"command\":\"M106 S%(speed)s P%(fan)s\",\"input\":["
                + "{\"name\":\"Speed\",\"parameter\":\"speed\",\"default\":\"100\","
                + "\"slider\":{\"min\":0,\"max\":255,\"step\":5}},"
                + "{\"name\":\"Fan\",\"parameter\":\"fan\",\"default\":\"0\",\"slider\":false}]}");
        CustomControlsLoader loader = new CustomControlsLoader(executor, mainHandler, requestState);
        List<List<CustomCommand>> loaded = new ArrayList<>();
        loader.execute(loaded::add, new SubComponent() {
            @Override
            public Printer getMediaCache() {
                return null;
            }

            @Override
            public OctoPrintApi getMacroStore() {
                return api;
            }
        });
        await(() -> !loaded.isEmpty());
        CustomCommand command = loaded.get(0).get(0);
        assertEquals("Fan speed", command.name);

        // the inputs as ControlPresenter.showMacros builds them for the command's button
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        SliderInputView slider = new SliderInputView(context);
        slider.bind(command.getInputs().get(0));
        TextInputView text = new TextInputView(context);
        text.bind(command.getInputs().get(1));
        assertEquals(20, slider.seekBar.getProgress());
        slider.seekBar.setProgress(30);
        text.valueField.setText("1");

        // CommandView.onClick and ControlFragment.sendCommand for a command that is no script
        Map<String, String> values = new HashMap<>();
        for (InputView input : Arrays.asList((InputView) slider, text)) {
            values.put(input.getParam(), input.getValue());
        }
        ArbitraryCommandEntity entity = ArbitraryCommandEntity.commands(Arrays.asList(command.command.split("\\n")),
                values, command.name);
        send(new ArbitraryCommandSender(executor, mainHandler, requestState), entity);

        assertTrue(server.terminalLog().toString(), server.terminalLog().contains("Send: M106 S150 P1"));
    }

    /** A surface that draws into a bitmap, as the device's surface behind the webcam's SurfaceView does. */
    static class BitmapSurface implements SurfaceHolder {
        final Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        final List<Canvas> posted = new ArrayList<>();

        @Override
        public void addCallback(Callback callback) {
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
    public void theWebcamDrawsFramesFromTheStream() throws Exception {
        // the stream as GetMjpegStream opens it for the printer's webcam URL
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/webcam/?action=stream").openConnection();
        connection.setRequestProperty("Cache-Control", "no-cache");
        MjpegFrameReader reader = new MjpegFrameReader(connection.getInputStream());
        DrawMjpegStream streamer = new DrawMjpegStream(executor, mainHandler);
        BitmapSurface surface = new BitmapSurface();
        // WebcamViewHolder.onResume hands the streamer the player's surface
        streamer.holder = surface;
        surface.addCallback(streamer);
        List<Exception> errors = new ArrayList<>();
        streamer.execute(new DrawMjpegStream.ErrorCallback() {
            @Override
            public void onError(Exception error) {
                errors.add(error);
            }

            @Override
            public void onResult(Void result) {
            }
        }, reader);

        await(() -> surface.posted.size() >= 2);
        streamer.cancel();
        assertTrue(errors.toString(), errors.isEmpty());
        // each frame (64x48) is fitted into the 320x240 surface, over black
        assertTrue(shadowOf(surface.bitmap).getDescription().contains("Bitmap at (0,0) with height=240 and width=320"));
    }
}
