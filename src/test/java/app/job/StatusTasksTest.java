package app.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.status.ConnectRequestEntity;
import com.dorberix.octoremote.entity.status.FileCommandEntity;
import com.dorberix.octoremote.entity.status.JobCommandEntity;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository.RepositoryEvent;
import app.repository2.ConnectionRepository;
import app.repository2.StateRepository;
import app.status.ConnectionState;
import app.tasks.SendFileCommandTask;
import connection.ConnectionRequest;
import connection.ConnectionService;
import connection.ConnectionStore;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import printerserver.PrinterServer;
import printing.PrintJob;
import task.BaseTask;
import task.CommandTask;
import task.DataLoader;

/**
 * The status page's tasks as its presenters join them, against the server stand-in: connecting
 * and disconnecting the printer, and printing, pausing and resuming a job. The page itself
 * (StatusFragment with its cards) needs MainActivity, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusTasksTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private JobRepository stateSource;
    private TimelapseRepository pollStatus;
    private PrintJob shownState;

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
        StateRepository stateRepository = new StateRepository(requestState);
        stateSource = new JobRepository(executor, mainHandler, stateRepository);
        pollStatus = new TimelapseRepository(executor, mainHandler, stateRepository);
        // what the job card's state listener is handed
        stateSource.addListener(new Listener<PrintJob>() {
            @Override
            public void onEvent(PrintJob result, RepositoryEvent event) {
                shownState = result;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    abstract static class Listener<T> implements DataLoader.EventListener<T>, CommandTask.TaskCallback<T, T> {
        @Override
        public void onResult(T result) {
        }

        @Override
        public void onError(Exception error) {
        }

        @Override
        public void onEvent(T result, RepositoryEvent event) {
        }

        @Override
        public void onFailure(Exception error, T input) {
        }
    }

    private void run(BaseTask task, BaseTask.Callback callback, Object input) throws Exception {
        task.execute(callback, input);
        await(() -> !task.running);
    }

    /** Runs the main looper until the condition holds; the tasks run on the executor meanwhile. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The job card's state after the status poll the presenters run after each command. */
    private String stateAfterPoll() throws Exception {
        shownState = null;
        run(pollStatus, null, null);
        await(() -> shownState != null);
        return shownState.state;
    }

    @Test
    public void connectThenDisconnect() throws Exception {
        ConnectionRepository connectionRepository = new ConnectionRepository(requestState);
        ConnectionStore connectionStore = new ConnectionStore(executor, mainHandler, connectionRepository);
        ConnectionRequest connectionRequest = new ConnectionRequest(executor, mainHandler, connectionRepository);
        ConnectionService connectionService = new ConnectionService(executor, mainHandler, requestState);
        ConnectionState[] options = new ConnectionState[1];
        ConnectRequestEntity[] pending = new ConnectRequestEntity[1];
        Listener<ConnectRequestEntity> requestListener = new Listener<ConnectRequestEntity>() {
            @Override
            public void onResult(ConnectRequestEntity result) {
                connectionRequest.execute(null, null);
            }
        };
        // the connection card's listener: a queued request goes out once the printer is known to be
        // disconnected
        connectionStore.addListener(new Listener<ConnectionState>() {
            @Override
            public void onEvent(ConnectionState state, RepositoryEvent event) {
                options[0] = state;
                if (pending[0] != null && !state.connected) {
                    connectionService.execute(requestListener, pending[0]);
                }
                pending[0] = null;
            }
        });
        run(connectionRequest, null, null);
        await(() -> options[0] != null);
        assertFalse(options[0].connected);
        assertEquals("Offline", stateAfterPoll());

        // the connect button with port and baud rate on AUTO and the first profile
        String profileId = options[0].profiles.get(options[0].profiles.keySet().iterator().next());
        pending[0] = ConnectRequestEntity.connect(null, null, profileId, false, false);
        run(connectionRequest, null, null);
        await(() -> options[0].connected);
        assertEquals("Operational", stateAfterPoll());

        run(connectionService, requestListener, ConnectRequestEntity.disconnect());
        await(() -> !options[0].connected);
        assertFalse(stateAfterPoll(), shownState.isConnected());
    }

    @Test
    public void printPauseAndResumeASelectedFile() throws Exception {
        server.connectPrinter();
        server.addFile("cube.gcode", "G28\nG1 X10 Y10 E5\nG1 X20 Y20 E10\n");
        FileCommandEntity load = FileCommandEntity.load();
        load.setPath("local", "cube.gcode");
        run(new SendFileCommandTask(executor, mainHandler, requestState), null, load);
        assertEquals("Operational", stateAfterPoll());
        assertEquals("cube.gcode", shownState.fileName);

        SendJobCommand jobSource = new SendJobCommand(executor, mainHandler, requestState);
        JobCommandEntity[] sent = new JobCommandEntity[1];
        Listener<JobCommandEntity> jobListener = new Listener<JobCommandEntity>() {
            @Override
            public void onResult(JobCommandEntity result) {
                sent[0] = result;
            }
        };
        run(jobSource, jobListener, JobCommandEntity.print());
        assertTrue(stateAfterPoll(), shownState.isPrinting());
        run(jobSource, jobListener, JobCommandEntity.pause());
        assertTrue(stateAfterPoll(), shownState.isPaused());
        run(jobSource, jobListener, JobCommandEntity.resume());
        assertTrue(stateAfterPoll(), shownState.isPrinting());
        assertEquals("resume", sent[0].getCommand());
    }
}
