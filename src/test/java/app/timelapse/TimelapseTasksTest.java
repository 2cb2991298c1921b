package app.timelapse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.timelapse.TimelapseConfigEntity;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.mapper.TimelapseMapper;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository.RepositoryEvent;
import app.repository2.TimelapseRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import ordering.TimelapseOrder;
import printerserver.PrinterServer;
import sorting.SortOrders;
import task.CommandTask;
import task.DataLoader;
import timelapse.ModeSetting;
import timelapse.TimelapseItem;

/**
 * The timelapse page's tasks as its presenter joins them (ComponentImpl: TaskFactory 21 to 24),
 * against the server stand-in: the list, its sort orders, delete, and the saved settings. The page
 * itself (TimelapseFragment) needs MainActivity, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimelapseTasksTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private final Shown shown = new Shown();
    private TimelapseRequestCommand configRepository;
    private TimelapseCommandBase timelapseLoader;

    /** What the presenter's list listener is handed. */
    static class Shown implements DataLoader.EventListener<ModeSetting> {
        final List<RepositoryEvent> events = new ArrayList<>();
        ModeSetting config;

        @Override
        public void onResult(ModeSetting result) {
            config = result;
        }

        @Override
        public void onEvent(ModeSetting result, RepositoryEvent event) {
            config = result;
            events.add(event);
        }

        @Override
        public void onError(Exception error) {
        }
    }

    /** What the delete and save callbacks are handed. */
    static class Done<T> implements CommandTask.TaskCallback<T, T> {
        T result;

        @Override
        public void onResult(T result) {
            this.result = result;
        }

        @Override
        public void onFailure(Exception error, T input) {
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
        TimelapseRepository repository = new TimelapseRepository(requestState,
                new TimelapseMapper(RuntimeEnvironment.getApplication()));
        configRepository = new TimelapseRequestCommand(executor, mainHandler, repository);
        configRepository.addListener(shown);
        timelapseLoader = new TimelapseCommandBase(executor, mainHandler, repository);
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

    private static List<String> names(List<TimelapseItem> items) {
        List<String> names = new ArrayList<>();
        for (TimelapseItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void twoTimelapsesAreListedAndSortedAndDeletingOneLeavesTheOther() throws Exception {
        server.addTimelapse("a-print.mp4", new byte[100]);
        server.addTimelapse("B-print.mp4", new byte[300]);

        configRepository.execute(shown, null);
        await(() -> shown.config != null);

        List<TimelapseItem> files = shown.config.files;
        assertEquals(2, files.size());
        // the sort dialog's modes as the adapter applies them: 0 name, 1 size
        Collections.sort(files, SortOrders.PRIMARY);
        assertEquals(List.of("a-print.mp4", "B-print.mp4"), names(files));
        Collections.sort(files, TimelapseOrder.INSTANCE);
        assertEquals(List.of("B-print.mp4", "a-print.mp4"), names(files));
        assertEquals(300L, (long) files.get(0).getSize());
        assertTrue(files.get(0).getDownloadUrl().endsWith("/downloads/timelapse/B-print.mp4"));

        shown.events.clear();
        Done<String> deleted = new Done<>();
        new DeleteTimelapseCommand(executor, mainHandler, requestState).execute(deleted, "a-print.mp4");
        await(() -> deleted.result != null);
        // what the presenter's delete callback does next
        timelapseLoader.execute(null, null);

        await(() -> shown.events.contains(RepositoryEvent.TIMELAPSES_UPDATED));
        assertEquals(List.of("B-print.mp4"), names(shown.config.files));
    }

    @Test
    public void aSavedModeIsWhatTheServerThenReports() throws Exception {
        Done<TimelapseConfigEntity> saved = new Done<>();

        new SetTimelapseConfigCommand(executor, mainHandler, requestState)
                .execute(saved, TimelapseConfigEntity.timed(5, 30, 12, true));
        await(() -> saved.result != null);
        // what the presenter's save callback does next
        timelapseLoader.execute(null, null);

        await(() -> shown.events.contains(RepositoryEvent.TIMELAPSES_UPDATED));
        ModeSetting config = shown.config;
        assertEquals(1, config.mode);
        assertEquals("30", config.fps);
        assertEquals("12", config.interval);
        assertEquals("5", config.postRoll);
        assertTrue(config.capturePostRoll);
    }
}
