/*
 * Builds the app's HTTP client stack by hand for a printer served by a local PrinterServer that
 * requires Basic auth, then lists its files through RefreshFileListTask and FilesRepository.
 * select wires the providers and puts the resulting API client and OkHttpClient into the shared
 * RequestState, then notifies its listeners. refresh runs the task on the executor and waits for
 * the callback. select must run before refresh so the repository has a client to call.
 */
package app.net;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorberix.octoremote.entity.deserializer.CustomControlInputDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.deserializer.WebSocketPluginDeserializer_Factory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Provider;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.files.FileEntry2;
import app.json.AnimationStrategy;
import app.json.GsonProvider;
import app.model.FileListing;
import app.repository2.FilesRepository;
import app.tasks.RefreshFileListTask;
import dagger.internal.DoubleCheck;
import errors.CredentialsException;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import okhttp3.OkHttpClient;
import printerserver.PrinterServer;
import task.BaseTask;

/**
 * The printer's client as the app builds it (SubComponentImpl's providers, handed to the session's
 * RequestState) against the server stand-in behind Basic auth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrinterClientTest {
    /**
     * The same key is given to the server and to the printer, so the API key itself is accepted
     * and only the Basic password decides the result.
     */
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private FilesRepository files;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port, and server.url() reports it afterwards.
        server.start(0);
        server.setBasicAuth("maker", "s3cret");
        server.addFolder("parts");
        server.addFile("parts/gear.gcode", "G28\nG1 X5 E1\n");
        server.addFile("cube.gcode", "G28\n");
        // The repository shares requestState, so later changes to the client in select reach it.
        files = new FilesRepository(requestState);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Selects a printer as the app does: a client built from it becomes the session's. */
    private void select(String user, String password) {
        Printer printer = new Printer();
        printer.url = server.url();
        printer.apiKey = KEY;
        printer.useAuthentication = true;
        printer.userName = user;
        printer.password = password;
        ClientConfig config = new ClientConfig(printer, RuntimeEnvironment.getApplication());
        // DoubleCheck caches the first value each provider yields, so the auth config and HTTP
        // client are built once and shared by Retrofit and the raw request client.
        Provider auth = DoubleCheck.provider(new ConfigProvider(config, 0));
        Provider client = DoubleCheck.provider(new ServiceFactory(config, auth, 1));
        // Gson gets the app's adapters, so the listing parses the same way it does in the app.
        Provider gson = new GsonProvider(new AnimationStrategy(), CustomControlInputDeserializer_Factory.create(),
                ProfileCustomBoxDeserializer_Factory.create(), WebSocketPluginDeserializer_Factory.create());
        Provider retrofit = new RetrofitFactory(config, gson, client);
        // The same ServiceFactory type is used for the Retrofit API here and for the plain
        // OkHttpClient below. Its last argument selects which of the two is returned.
        requestState.client = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
        requestState.request = (OkHttpClient) new ServiceFactory(config, auth, 2).get();
        requestState.session = printer;
        // Every listener registered on requestState is given the new client, as happens when a
        // printer is selected in the app.
        for (RequestState.Listener listener : requestState.listeners) {
            listener.onUpdate(requestState.client);
        }
    }

    private List<FileListing> refresh() throws InterruptedException {
        List<FileListing> shown = new ArrayList<>();
        RefreshFileListTask task = new RefreshFileListTask(executor, mainHandler, files);
        // The callback only collects results, and the null second argument is passed through as
        // is.
        task.execute(new BaseTask.Callback<FileListing>() {
            @Override
            public void onResult(FileListing result) {
                shown.add(result);
            }
        }, null);
        // The task delivers on the main handler, so the wait polls until a listing has arrived.
        await(() -> !shown.isEmpty());
        return shown;
    }

    @Test
    public void theFilesOfAPrinterBehindBasicAuthAreListed() throws Exception {
        select("maker", "s3cret");

        FileListing listing = refresh().get(0);

        assertNull(files.error);
        List<String> names = new ArrayList<>();
        for (FileEntry2 entry : listing.files) {
            names.add(entry.getName());
            if (entry.getChildren() != null) {
                // Children are recorded by path, so a nested file shows up as "parts/gear.gcode".
                for (FileEntry2 child : entry.getChildren()) names.add(child.getPath());
            }
        }
        assertTrue(names.toString(), names.contains("cube.gcode"));
        assertTrue(names.toString(), names.contains("parts/gear.gcode"));
    }

    @Test
    public void aRefusedBasicPasswordIsACredentialsError() throws Exception {
        select("maker", "wrong");

        FileListing listing = refresh().get(0);

        assertTrue(String.valueOf(files.error), files.error instanceof CredentialsException);
        // The refused Basic password surfaces as the HTTP 401 code inside the exception.
        assertEquals(401, ((CredentialsException) files.error).code());
        // A listing is still handed to the callback on failure, but its file list is empty.
        assertTrue(listing.files.isEmpty());
    }
}
