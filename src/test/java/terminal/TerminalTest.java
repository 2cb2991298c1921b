/*
 * Exercises the terminal's command and log tasks against a local PrinterServer with a connected
 * printer. SendTerminalCommandTask sends through the shared RequestState client and writes each
 * command to a TerminalHistoryRepository backed by a greenDAO database file; LogLinesTask reads
 * that file back after a reopen. ReceiveTerminalLinesTask feeds log lines into TerminalRepository,
 * and the StatusPollTask set up in setUp passes the repository's events to the Shown listener.
 * Tasks run on the TaskExecutor and report through the MainThreadHandler, so send idles the main
 * looper before returning its result.
 */
package terminal;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.google.gson.GsonBuilder;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.db.AppDaoSession;
import app.db.AppOpenHelper;
import app.db.DaoMaster;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository.RepositoryEvent;
import app.repository2.TerminalRepository;
import app.repository3.TerminalHistoryRepository;
import data.ChartSettings;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import printerserver.PrinterServer;
import task.BaseTask;
import task.CommandTask;
import task.DataLoader;

/**
 * The terminal's tasks and repositories as the page's presenter joins them, against the server
 * stand-in: commands sent and stored in the history, the server's log lines shown and filtered.
 * The page itself (ControlPanel) needs MainActivity, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TerminalTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    private final RequestState requestState = new RequestState();
    private TerminalRepository terminalRepository;
    private ReceiveTerminalLinesTask logHandler;
    /**
     * One listener per test, filled by onEvent each time the repository reports a change.
     */
    private final Shown shown = new Shown();
    private AppOpenHelper helper;
    private int fed;

    /** What the page's terminal listener is handed. */
    static class Shown implements DataLoader.EventListener<ChartSettings> {
        final List<RepositoryEvent> events = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        ChartSettings settings;

        @Override
        public void onResult(ChartSettings result) {
        }

        @Override
        public void onEvent(ChartSettings result, RepositoryEvent event) {
            settings = result;
            // The lines are copied, so later changes to the repository's list do not alter what
            // this event delivered.
            lines = new ArrayList<>(result.lines);
            events.add(event);
        }

        @Override
        public void onError(Exception error) {
        }
    }

    /** What a command task's callback is handed. */
    static class Sent implements CommandTask.TaskCallback<ArbitraryCommandEntity, ArbitraryCommandEntity> {
        ArbitraryCommandEntity result;
        Exception error;

        @Override
        public void onResult(ArbitraryCommandEntity result) {
            this.result = result;
        }

        @Override
        public void onFailure(Exception error, ArbitraryCommandEntity input) {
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
        // The Gson that Retrofit uses gets the ProfileCustomBoxEntity adapter from its generated
        // factory, so responses containing that type can be parsed.
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder()
                .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
                .create(), httpClient);
        // The client goes into the shared RequestState, through which both the repository and the
        // send task make their calls.
        requestState.client = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
        terminalRepository = new TerminalRepository(requestState);
        logHandler = new ReceiveTerminalLinesTask(executor, mainHandler, terminalRepository);
        // Only addListener is called on the poll task; through it, Shown receives the repository's
        // events.
        new StatusPollTask(executor, mainHandler, terminalRepository).addListener(shown);
    }

    @After
    public void tearDown() {
        server.stop();
        // helper is set only by openHistory, so tests that never open the history have nothing to
        // close.
        if (helper != null) {
            helper.close();
        }
    }

    /** Opens the database file the way the app does; a reopen sees only what was stored. */
    private TerminalHistoryRepository openHistory() {
        // The previous helper is closed first, so the next open reads the database file afresh;
        // the history test uses this to act as a restart.
        if (helper != null) {
            helper.close();
        }
        // Both opens use the name terminal-test, so the second open reaches the rows that the
        // first one wrote.
        helper = new AppOpenHelper(RuntimeEnvironment.getApplication(), "terminal-test") {
        };
        AppDaoSession session = new DaoMaster(new StandardDatabase(helper.getWritableDatabase())).newSession();
        return new TerminalHistoryRepository(session);
    }

    private Sent send(TerminalHistoryRepository history, String command) throws Exception {
        Sent sent = new Sent();
        SendTerminalCommandTask task = new SendTerminalCommandTask(executor, mainHandler, requestState, history);
        task.execute(sent, ArbitraryCommandEntity.command(command));
        // await waits for the background run to end; idling the main looper then delivers the
        // callback the task posted, so the returned Sent is filled.
        await(() -> !task.running);
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    /** Hands on the server's new log lines, as the websocket client does. */
    private void receiveLog() {
        // fed counts the lines already handed on, so each call passes only the lines added since.
        // The sublist is copied because subList is a view of the server's own list.
        List<String> log = server.terminalLog();
        logHandler.appendLines(new ArrayList<>(log.subList(fed, log.size())));
        fed = log.size();
    }

    @Test
    public void sentCommandsAreOfferedAfterARestartEvenWhenRefused() throws Exception {
        TerminalHistoryRepository history = openHistory();
        send(history, "G28");
        // With the server stopped the next send fails, yet the command must still reach the
        // history.
        server.stop();

        Sent refused = send(history, "M105");

        assertNull(refused.result);
        List<List<TerminalCommand>> loaded = new ArrayList<>();
        // A second openHistory closes the first helper, so the list comes only from what was
        // written to the file.
        new LogLinesTask(executor, mainHandler, openHistory()).execute(new BaseTask.Callback<List<TerminalCommand>>() {
            @Override
            public void onResult(List<TerminalCommand> result) {
                loaded.add(result);
            }
        }, null);
        await(() -> !loaded.isEmpty());
        List<String> commands = new ArrayList<>();
        for (TerminalCommand command : loaded.get(0)) {
            commands.add(command.command);
        }
        // The newest comes first, so M105, though refused, comes before G28.
        assertEquals(List.of("M105", "G28"), commands);
    }

    @Test
    public void theLogKeepsTheNewest300LinesAndTheLastSentLineNumber() throws Exception {
        List<String> lines = new ArrayList<>();
        // 310 Send/Recv pairs make 620 lines, more than twice the 300 that are kept.
        for (int i = 0; i < 310; i++) {
            lines.add("Send: N" + i + " G1 X" + i + "*71");
            lines.add("Recv: ok");
        }

        logHandler.appendLines(lines);

        // Waits for both the line number event and a non-empty list, since both are checked below.
        await(() -> shown.events.contains(RepositoryEvent.TERMINAL_PRINT_LINE_NUMBER) && !shown.lines.isEmpty());
        // 309 is the N number of the last Send line. With 300 lines kept, only the newest 150
        // pairs remain, ending with Recv: ok at index 299.
        assertEquals(309, shown.settings.printLineNumber);
        assertEquals(300, shown.lines.size());
        assertEquals("Recv: ok", shown.lines.get(299));
    }
}
