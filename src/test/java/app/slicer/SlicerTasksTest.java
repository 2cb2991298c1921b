/*
 * Runs the slicer page's loaders and slice task against a local PrinterServer over HTTP. setUp
 * starts the server with a connected printer and a 2000-byte models/cube.stl, then puts the
 * OctoPrintApi client into a shared RequestState that every loader, repository and task here
 * reads. slice() loads the slicers and printer profiles, builds a SliceCommandEntity from the
 * first of each, runs SlicerCommandTask and waits for its callback. The test slices once with the
 * option that leaves the output being printed, then slices again to the same name and expects a
 * RecoverableError.
 */
package app.slicer;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.slicer.SliceCommandEntity;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.error.RecoverableError;
import app.files.FileEntry2;
import app.loader.PrinterListLoader;
import app.model.PrinterProfile;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository.RepositoryEvent;
import app.repository2.FilesRepository;
import app.repository2.ProfilesRepository;
import app.repository2.SlicerRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import printerserver.PrinterServer;
import task.CommandTask;
import task.DataLoader;

/**
 * The slicer page's tasks as its presenter joins them (ComponentImpl: TaskFactory 5, 7 and 8),
 * against the server stand-in, for an error path: a slice built the way SlicerClickListener builds
 * it, over the file being printed. The page's own jobs are in app.control.SlicerPageTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlicerTasksTest {
    /**
     * The API key the server accepts; the printer below sends the same value.
     */
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    /**
     * Built in setUp, once the client is in requestState.
     */
    private FilesRepository files;

    /** What the presenter's slicer and printer profile listeners are handed. */
    static class Shown<T> implements DataLoader.EventListener<T> {
        /**
         * The last value handed over, from a first load or a later event; errors are dropped, so a
         * failed load leaves it null and the await in slice() times out.
         */
        T result;

        @Override
        public void onResult(T result) {
            this.result = result;
        }

        @Override
        public void onEvent(T result, RepositoryEvent event) {
            this.result = result;
        }

        @Override
        public void onError(Exception error) {
        }
    }

    /** What the presenter's slice callback is handed. */
    static class Sliced implements CommandTask.TaskCallback<SliceCommandEntity, SliceCommandEntity> {
        /**
         * slice() waits until either of these is set.
         */
        SliceCommandEntity result;
        Exception error;

        @Override
        public void onResult(SliceCommandEntity result) {
            this.result = result;
        }

        @Override
        public void onFailure(Exception error, SliceCommandEntity input) {
            this.error = error;
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start(0);
        // The printer must be connected and the model present before the first request.
        server.connectPrinter();
        server.addFile("models/cube.stl", new byte[2000]);
        Printer printer = new Printer();
        printer.url = server.url();
        printer.apiKey = KEY;
        ClientConfig config = new ClientConfig(printer, RuntimeEnvironment.getApplication());
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        // Printer profile JSON carries custom_box as an object or false, so the client's Gson
        // needs the ProfileCustomBox deserializer to read the profiles slice() uses.
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder()
                .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
                .create(), httpClient);
        // Every loader, repository and task in this test gets the client through requestState.
        requestState.client = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
        files = new FilesRepository(requestState);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The file as the status page's list hands it to the slicer page. */
    private FileEntry2 listedFile(String path) {
        // findFileByPath reads files.data straight after refresh returns, so refresh must have
        // loaded the listing by then.
        files.refresh();
        return files.findFileByPath(path, files.data.files);
    }

    /**
     * The slice request as SlicerClickListener builds it from the chosen slicer, profile and
     * printer profile: centred on the bed, "after slicing" at the given position.
     */
    private Sliced slice(FileEntry2 file, String outputName, int afterSlicing) throws Exception {
        Shown<List<SlicerGroup>> slicers = new Shown<>();
        // Both loaders run at once on the executor; the await below needs both results.
        new SlicerLoader(executor, mainHandler, new SlicerRepository(requestState)).execute(slicers, null);
        Shown<List<PrinterProfile>> profiles = new Shown<>();
        new PrinterListLoader(executor, mainHandler, new ProfilesRepository(requestState)).execute(profiles, null);
        await(() -> slicers.result != null && profiles.result != null);
        SlicerGroup slicerGroup = slicers.result.get(0);
        SlicerProfile slicerProfile = slicerGroup.profiles.get(0);
        PrinterProfile printerProfile = profiles.result.get(0);
        // The centre of the bed from the profile's volume: for minX 0 and maxX 200, x is (0 + 200)
        // / 2 = 100.
        float x = (printerProfile.volume.minX + printerProfile.volume.maxX) / 2f;
        float y = (printerProfile.volume.minY + printerProfile.volume.maxY) / 2f;
        SliceCommandEntity entity = new SliceCommandEntity.Builder(slicerGroup.key, slicerProfile.key, printerProfile.toString())
                .file(file.getName(), file.getOrigin(), file.getPath(), outputName)
                .options(afterSlicing == 1 ? true : null, afterSlicing == 2 ? true : null)
                .position(x, y).build();

        Sliced sliced = new Sliced();
        SlicerCommandTask task = new SlicerCommandTask(executor, mainHandler, requestState);
        task.execute(sliced, entity);
        await(() -> sliced.result != null || sliced.error != null);
        return sliced;
    }

    @Test
    public void slicingOverTheFileBeingPrintedIsRefusedAsRecoverable() throws Exception {
        FileEntry2 model = listedFile("models/cube.stl");
        // With afterSlicing 2 the first slice must go through, leaving cube.gco the file being
        // printed.
        assertNull(slice(model, "cube.gco", 2).error);

        // Same output name, no options: this slice would write over the file being printed.
        Sliced again = slice(model, "cube.gco", 0);

        assertNull(again.result);
        // The refusal must reach the callback as a RecoverableError, with no result.
        assertTrue(again.error instanceof RecoverableError);
    }
}
