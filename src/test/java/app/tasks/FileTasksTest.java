package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.printer.SdCommandEntity;
import com.dorberix.octoremote.entity.status.FileCommandEntity;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.files.FileEntry2;
import app.job.JobRepository;
import app.model.FileListing;
import app.model.UploadRequest;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository.RepositoryEvent;
import app.repository2.FilesRepository;
import app.repository2.SdRepository;
import app.task.BooleanCommandTask;
import app.task.SendSdCommandTask;
import app.repository2.StateRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import okhttp3.MediaType;
import printerserver.PrinterServer;
import printing.PrintJob;
import task.BaseTask;
import task.CommandTask;

/**
 * The file browser's tasks as its presenter joins them, against the server stand-in: upload, list,
 * search and sort, create a folder, move and delete, load and print. The page itself
 * (StatusFragment with FilesAdapter) needs MainActivity, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileTasksTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private FilesRepository filesRepository;
    private GetFileListTask fileListLoader;
    private final Shown shown = new Shown();

    /** What the presenter's file list listener is handed. */
    static class Shown implements GetFileListTask.FileListListener {
        List<String> names;
        final List<RepositoryEvent> events = new ArrayList<>();

        @Override
        public void onFilesLoaded(List<FileEntry2> files) {
            names = files.stream().map(FileEntry2::getName).collect(Collectors.toList());
        }

        @Override
        public void onResult(FileListing result) {
        }

        @Override
        public void onEvent(FileListing result, RepositoryEvent event) {
            events.add(event);
        }

        @Override
        public void onError(Exception error) {
        }
    }

    /** What a command task's callback is handed. */
    static class Done<T> implements CommandTask.TaskCallback<T, T> {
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

    static class Uploaded extends Done<UploadRequest> implements UploadFileTask.UploadListener {
        int updates;

        @Override
        public void onUploadProgress(float progress) {
            updates++;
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
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder()
                .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
                .create(), httpClient);
        requestState.client = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
        filesRepository = new FilesRepository(requestState);
        fileListLoader = new GetFileListTask(executor, mainHandler, filesRepository);
        fileListLoader.addListener(shown);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T extends BaseTask> T run(T task, BaseTask.Callback callback, Object input) throws Exception {
        task.execute(callback, input);
        await(() -> !task.running);
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    /** Runs the main looper until the condition holds; the tasks run on the executor meanwhile. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private Uploaded upload(String location, String path, String name, String content) throws Exception {
        byte[] bytes = content.getBytes(StandardCharsets.UTF_8);
        Uploaded done = new Uploaded();
        run(new UploadFileTask(executor, mainHandler, requestState), done, new UploadRequest(location, path, name,
                new ByteArrayInputStream(bytes), bytes.length, MediaType.parse("application/octet-stream")));
        return done;
    }

    /** The lists reload (reloadLists), then the current folder is shown. */
    private List<String> reloadAndShow(List<String> folder) throws Exception {
        int events = shown.events.size();
        run(new RefreshFileListTask(executor, mainHandler, filesRepository), null, null);
        await(() -> shown.events.size() > events);
        shown.names = null;
        fileListLoader.executeWithPath(shown, folder);
        await(() -> shown.names != null);
        return shown.names;
    }

    private Done<FileCommandEntity> fileCommand(CommandTask<FileCommandEntity, FileCommandEntity> task,
            FileCommandEntity command, String location, String path) throws Exception {
        Done<FileCommandEntity> done = new Done<>();
        command.setPath(location, path);
        run(task, done, command);
        return done;
    }

    @Test
    public void uploadedFilesAreListedSearchedAndSorted() throws Exception {
        Uploaded first = upload("local", null, "benchy.gcode", "G28\nG1 X10 Y10 E5\nG1 X20 Y20 E10\n");
        upload("local", null, "adapter.gcode", "G28\n");

        assertEquals("benchy.gcode", first.result.getFileName());
        assertTrue(first.updates > 0);
        assertEquals(List.of("adapter.gcode", "benchy.gcode"), reloadAndShow(new ArrayList<>()));

        shown.names = null;
        fileListLoader.executeWithSearch(shown, "BENCH");
        await(() -> shown.names != null);
        assertEquals(List.of("benchy.gcode"), shown.names);

        // the sort dialog's "Size" entry
        run(new SortFilesTask(executor, mainHandler, filesRepository), null, 1);
        assertEquals(RepositoryEvent.FILES_SORTED, shown.events.get(shown.events.size() - 1));
        // the search is cleared: the current (root) folder is shown again
        shown.names = null;
        fileListLoader.executeWithPath(shown, new ArrayList<>());
        await(() -> shown.names != null);
        assertEquals(List.of("benchy.gcode", "adapter.gcode"), shown.names);
    }

    @Test
    public void aFileMovedIntoANewFolderAndDeletedLeavesTheFolderEmpty() throws Exception {
        server.addFile("part.gcode", "G28\n");
        CreateFolderTask createFolder = new CreateFolderTask(executor, mainHandler, requestState);
        Done<String> created = new Done<>();
        createFolder.parentPath = null;
        run(createFolder, created, "parts");
        createFolder.parentPath = "parts";
        run(createFolder, created, "old");
        assertEquals("old", created.result);

        Done<FileCommandEntity> moved = fileCommand(new SendFileCommandTask(executor, mainHandler, requestState),
                FileCommandEntity.move("parts", false), "local", "part.gcode");
        assertNull(moved.error);
        List<String> folder = new ArrayList<>(List.of("parts"));
        // a folder below the root starts with its Back row
        assertEquals(List.of("Back", "old", "part.gcode"), reloadAndShow(folder));

        Done<FileCommandEntity> deleted = fileCommand(new DeleteFileTask(executor, mainHandler, requestState),
                FileCommandEntity.delete(), "local", "parts/part.gcode");
        assertEquals("delete", deleted.result.getCommand());
        assertEquals(List.of("Back", "old"), reloadAndShow(folder));
        assertEquals(List.of("parts"), reloadAndShow(new ArrayList<>()));
    }

    @Test
    public void aRefusedCommandReachesTheCallbackAsAnError() throws Exception {
        Done<FileCommandEntity> deleted = fileCommand(new DeleteFileTask(executor, mainHandler, requestState),
                FileCommandEntity.delete(), "local", "missing.gcode");

        assertNull(deleted.result);
        assertNotNull(deleted.error);
        Done<String> created = new Done<>();
        run(new CreateFolderTask(executor, mainHandler, requestState), created, "parts");
        run(new CreateFolderTask(executor, mainHandler, requestState), created, "parts");
        assertNotNull("an existing folder is refused", created.error);
    }

    @Test
    public void theSdCardMenuInitializesAndReleasesTheCard() throws Exception {
        server.connectPrinter();
        server.addSdFile("sd-part.gcode", "G28\n");
        SendSdCommandTask sdCardStore = new SendSdCommandTask(executor, mainHandler, requestState);
        BooleanCommandTask sdRefresher = new BooleanCommandTask(executor, mainHandler, new SdRepository(requestState));
        Done<SdCommandEntity> done = new Done<>();

        run(sdCardStore, done, SdCommandEntity.initialize());
        assertEquals("init", done.result.getCommand());
        assertTrue(run(sdRefresher, null, null).repository.data);
        assertTrue(reloadAndShow(new ArrayList<>()).contains("sd-part.gcode"));

        run(sdCardStore, done, SdCommandEntity.release());
        assertEquals(false, run(sdRefresher, null, null).repository.data);
    }

    @Test
    public void loadAndPrintStartsTheJob() throws Exception {
        server.connectPrinter();
        server.addFile("cube.gcode", "G28\nG1 X10 Y10 E5\n");
        StateRepository stateRepository = new StateRepository(requestState);
        JobRepository jobSource = new JobRepository(executor, mainHandler, stateRepository);
        List<PrintJob> states = new ArrayList<>();
        jobSource.addListener(new task.DataLoader.EventListener<PrintJob>() {
            @Override
            public void onEvent(PrintJob result, RepositoryEvent event) {
                states.add(result);
            }

            @Override
            public void onResult(PrintJob result) {
                states.add(result);
            }

            @Override
            public void onError(Exception error) {
            }
        });

        Done<FileCommandEntity> printed = fileCommand(new SendFileCommandTask(executor, mainHandler, requestState),
                FileCommandEntity.loadAndPrint(), "local", "cube.gcode");
        assertNull(printed.error);
        run(jobSource, null, null);

        PrintJob job = states.get(states.size() - 1);
        assertTrue(job.state, job.isPrinting());
        assertEquals("cube.gcode", job.fileName);
    }
}
