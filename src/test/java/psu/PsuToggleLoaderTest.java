/*
 * Tests the power supply toggle against a local PrinterServer. PsuCommandLoader reads the supply
 * state through PsuStateRepository; PsuToggleLoader is handed that state and switches the supply;
 * a second read shows the new mode. Both loaders share one TaskExecutor, MainThreadHandler and
 * RequestState, whose client setUp builds for the server's url and key. A second test turns off
 * the psucontrol plugin on the server and expects the toggle to fail with PsuNotDetectedException.
 */
package psu;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository.PsuStateRepository;
import app.settings.WidgetSettings;
import error.PsuNotDetectedException;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import printerserver.PrinterServer;
import task.BaseTask;
import task.CommandTask;

/**
 * The drawer's power supply switch against the server stand-in: the state it shows decides the
 * command, and the state read afterwards shows the result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PsuToggleLoaderTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private PsuStateRepository repository;
    private PsuToggleLoader toggle;

    /** The drawer's listener: what it was switched from, or why it failed. */
    static class Switched implements CommandTask.TaskCallback<WidgetSettings, WidgetSettings> {
        WidgetSettings from;
        Exception error;

        @Override
        public void onResult(WidgetSettings result) {
            from = result;
        }

        @Override
        public void onFailure(Exception error, WidgetSettings input) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start(0);
        Printer printer = new Printer();
        printer.url = server.url();
        printer.apiKey = KEY;
        ClientConfig config = new ClientConfig(printer, RuntimeEnvironment.getApplication());
        // The first factory builds the HTTP client for the printer's url and key. The Retrofit
        // factory wraps that client, and the second factory's result is the API client put in the
        // shared RequestState, which both the repository and the toggle loader call.
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        requestState.client = (OctoPrintApi) new ServiceFactory(config,
                new RetrofitFactory(config, Gson::new, httpClient), 0).get();
        repository = new PsuStateRepository(requestState);
        toggle = new PsuToggleLoader(executor, mainHandler, requestState);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The state the drawer shows, read again as after each switch. */
    private WidgetSettings shown() throws InterruptedException {
        // A one-element array lets the anonymous callback store the state, because a local
        // variable it captures must be effectively final.
        WidgetSettings[] state = new WidgetSettings[1];
        new PsuCommandLoader(executor, mainHandler, repository).execute(new BaseTask.Callback<WidgetSettings>() {
            @Override
            public void onResult(WidgetSettings result) {
                state[0] = result;
            }
        }, null);
        // await blocks until the callback has run, so each call returns the state as read after
        // the previous switch.
        await(() -> state[0] != null);
        return state[0];
    }

    private Switched flip(WidgetSettings from) throws InterruptedException {
        Switched switched = new Switched();
        toggle.execute(switched, from);
        await(() -> switched.from != null || switched.error != null);
        return switched;
    }

    @Test
    public void theSwitchTurnsThePowerSupplyOnAndOff() throws Exception {
        WidgetSettings off = shown();
        assertTrue(off.enabled);
        assertEquals(0, off.mode);

        // The callback hands back the state the supply was switched from, which equals the state
        // passed in; mode 0 is the off state read above, and the next read shows 1.
        assertEquals(off, flip(off).from);
        WidgetSettings on = shown();
        assertEquals(1, on.mode);

        flip(on);
        assertEquals(0, shown().mode);

        // an unknown state toggles
        flip(new WidgetSettings());
        assertEquals(1, shown().mode);
    }

    @Test
    public void withoutThePluginTheSwitchReportsNoPowerSupply() throws Exception {
        server.setPluginInstalled("psucontrol", false);

        // No state is read first, and the failure must come back through onFailure, not onResult.
        Switched switched = flip(new WidgetSettings());

        assertTrue(String.valueOf(switched.error), switched.error instanceof PsuNotDetectedException);
    }
}
