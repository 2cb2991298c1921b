/*
 * Runs DeleteFileTask and CreateFolderTask against a local PrinterServer that starts with no
 * printer connected and no files. It checks that a command the server refuses reaches the task's
 * callback as an error. setUp puts the API client into the shared RequestState the tasks read.
 * run() starts a task, waits for it to stop running and drains the main looper, and fileCommand()
 * sets a command's location and path before running it.
 */
package app.tasks;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.status.FileCommandEntity;
import com.google.gson.GsonBuilder;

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
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import printerserver.PrinterServer;
import task.BaseTask;
import task.CommandTask;

/**
 * The file browser's tasks against the server stand-in, where the server refuses a command. The
 * jobs themselves run from the page in app.control.FilesPageTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTasksTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();

    /** What a command task's callback is handed. */
    static class Done<T> implements CommandTask.TaskCallback<T, T> {
        /**
         * A later run with the same Done overwrites only the field its callback sets.
         */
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
        Printer printer = new Printer();
        printer.url = server.url();
        printer.apiKey = KEY;
        ClientConfig config = new ClientConfig(printer, RuntimeEnvironment.getApplication());
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        // Printer profile JSON needs the ProfileCustomBox deserializer, so the client's Gson
        // registers it.
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder()
                .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
                .create(), httpClient);
        requestState.client = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends BaseTask> T run(T task, BaseTask.Callback callback, Object input) throws Exception {
        task.execute(callback, input);
        // await polls up to 3000 steps of 10 ms, about 30 seconds, before failing with "timed
        // out".
        await(() -> !task.running);
        // Runs whatever the task posted to the main looper, such as its callback, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    private Done<FileCommandEntity> fileCommand(CommandTask<FileCommandEntity, FileCommandEntity> task,
            FileCommandEntity command, String location, String path) throws Exception {
        Done<FileCommandEntity> done = new Done<>();
        // The entity carries its target: the location, such as "local", and the path within it.
        command.setPath(location, path);
        run(task, done, command);
        return done;
    }

    @Test
    public void aRefusedCommandReachesTheCallbackAsAnError() throws Exception {
        // The path was never added to the server, so the delete is refused.
        Done<FileCommandEntity> deleted = fileCommand(new DeleteFileTask(executor, mainHandler, requestState),
                FileCommandEntity.delete(), "local", "missing.gcode");

        assertNull(deleted.result);
        assertNotNull(deleted.error);
        Done<String> created = new Done<>();
        // The first create of "parts" succeeds; the second, on the same Done, is refused because
        // the folder now exists, setting error while the first run's result stays.
        run(new CreateFolderTask(executor, mainHandler, requestState), created, "parts");
        run(new CreateFolderTask(executor, mainHandler, requestState), created, "parts");
        assertNotNull("an existing folder is refused", created.error);
    }
}
