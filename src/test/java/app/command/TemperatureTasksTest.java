/*
 * Runs the temperature tasks against a local printer server that is started for each test. setUp
 * builds an API client for that server and stores it in one RequestState, which the repository and
 * the send tasks share. Each test starts tasks on a TaskExecutor and then waits with await until a
 * callback fills a list. The first load fills the chart from the server's history, and each later
 * refresh adds only the current reading. Sent targets and offsets show up in the server's terminal
 * log and in the next refresh.
 */
package app.command;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dorberix.octoremote.entity.deserializer.ProfileCustomBoxDeserializer_Factory;
import com.dorberix.octoremote.entity.printer.ProfileCustomBoxEntity;
import com.dorberix.octoremote.entity.status.ConnectRequestEntity;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;
import com.google.gson.GsonBuilder;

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
import app.mapper.TemperatureChartMapper;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository2.TemperatureRepository;
import chart.ChartState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import model.Printer;
import printerserver.PrinterServer;
import task.BaseTask;
import task.CommandTask;

/**
 * The temperature page's tasks as TemperaturePresenter joins them, against the server stand-in:
 * the history and readings behind the chart and the rows, and the target and offset commands.
 * The page itself (TemperatureFragment) needs MainActivity, which is not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemperatureTasksTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private final TaskExecutor executor = new TaskExecutor();
    private final MainThreadHandler mainHandler = new MainThreadHandler();
    /**
     * One RequestState serves the whole test: setUp stores the client in it, and the repository
     * and every send task are given this same object.
     */
    private final RequestState requestState = new RequestState();
    private TemperatureRepository repository;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        // The printer address is read from server.url() only after start, so the server must
        // already be running when the Printer is filled in.
        server.connectPrinter();
        Printer printer = new Printer();
        printer.url = server.url();
        printer.apiKey = KEY;
        Application app = RuntimeEnvironment.getApplication();
        ClientConfig config = new ClientConfig(printer, app);
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder()
                .registerTypeAdapter(ProfileCustomBoxEntity.class, ProfileCustomBoxDeserializer_Factory.create().get())
                .create(), httpClient);
        // The built service is cast to OctoPrintApi and stored in requestState, so later tasks
        // reach the server through this client.
        requestState.client = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
        repository = new TemperatureRepository(requestState, new TemperatureChartMapper(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** What the presenter's refresh hands on: the repository reloaded by the query task. */
    private ChartState refresh() throws Exception {
        List<ChartState> results = new ArrayList<>();
        // The callback fires later, so the helper blocks in await until the first result arrives
        // and returns only that one.
        new TemperatureQueryTask(executor, mainHandler, repository).execute(new BaseTask.Callback<ChartState>() {
            @Override
            public void onResult(ChartState result) {
                results.add(result);
            }
        }, null);
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void theFirstLoadTakesTheHistoryAndLaterOnesAddTheCurrentReading() throws Exception {
        server.tick();
        server.tick();
        server.tick();
        List<ChartState> loaded = new ArrayList<>();

        // The first load runs the command task rather than refresh(), so the chart starts from the
        // server's history.
        new TemperatureCommandTask(executor, mainHandler, repository).execute(new BaseTask.Callback<ChartState>() {
            @Override
            public void onResult(ChartState result) {
                loaded.add(result);
            }
        }, null);

        await(() -> !loaded.isEmpty());
        ChartState chart = loaded.get(0);
        // actual and target of tool 0, tool 1, bed and chamber: a point per history entry (the
        // server's ticker may have added some) and one for the current reading
        assertEquals(8, chart.dataSets.size());
        int points = chart.dataSets.get(0).getEntryCount();
        // Three ticked entries plus the current reading give at least 4 points, and the server's
        // ticker can only add more.
        assertTrue(points >= 4);
        // Data set 7 is the last of the eight, so a count equal to set 0's shows that every series
        // received the same points.
        assertEquals(points, chart.dataSets.get(7).getEntryCount());
        assertEquals(0f, chart.dataSets.get(0).getEntryForIndex(0).getX(), 0f);
        assertEquals("21.0", chart.bedActualText);
        assertEquals("off", chart.bedTargetText);
        assertEquals("ABS", repository.presets.get(0).name);
        // Preset 0 is ABS, and computeTarget(-1) yields its bed value of 100; -1 is the bed, as
        // the M140 logged for target(-1, 60) in the next test shows.
        assertEquals(100, repository.presets.get(0).computeTarget(-1));

        chart = refresh();

        // the history is not fetched again: only the current reading is added
        assertEquals(points + 1, chart.dataSets.get(0).getEntryCount());
        assertEquals(points + 1, chart.dataSets.get(7).getEntryCount());
    }

    @Test
    public void targetsAndOffsetsGoToTheirHeatersEndpointAndComeBackInTheReadings() throws Exception {
        refresh();
        TemperatureSendTask send = new TemperatureSendTask(executor, mainHandler, requestState);
        List<ToolCommandEntity> sent = new ArrayList<>();
        BaseTask.Callback<ToolCommandEntity> callback = new BaseTask.Callback<ToolCommandEntity>() {
            @Override
            public void onResult(ToolCommandEntity result) {
                sent.add(result);
            }
        };

        // Tool 0 is set to 200 and the bed (-1) to 60, and heater -2 gets an offset of 5, which
        // the checks below read back as the chamber's.
        for (ToolCommandEntity command : new ToolCommandEntity[] {ToolCommandEntity.target(0, 200),
                ToolCommandEntity.target(-1, 60), ToolCommandEntity.offset(-2, 5)}) {
            // The count is taken before each execute, and the loop waits for exactly one more
            // result, so the reused task sends a command only after the previous one has come
            // back.
            int count = sent.size();
            send.execute(callback, command);
            await(() -> sent.size() == count + 1);
        }
        ChartState chart = refresh();

        // The callback hands back the command that was sent, so the third entry still carries
        // heater -2.
        assertEquals(-2, sent.get(2).toolNumber);
        // The server's terminal log records each line it received after a Send: prefix: M104 T0
        // for tool 0 and M140 for the bed.
        assertTrue(server.terminalLog().contains("Send: M104 T0 S200"));
        assertTrue(server.terminalLog().contains("Send: M140 S60"));
        assertEquals("200", chart.tool0TargetText);
        assertEquals("60", chart.bedTargetText);
        assertEquals("5", chart.chamberOffsetText);
        // An offset leaves the target untouched, so the chamber's target still reads off while its
        // offset reads 5.
        assertEquals("off", chart.chamberTargetText);
    }

    @Test
    public void aTargetSentWhileThePrinterIsDisconnectedReportsAFailure() throws Exception {
        // Disconnects through the client synchronously, before the task starts, so the server has
        // no connected printer to take the target.
        requestState.client.connect(ConnectRequestEntity.disconnect()).execute();
        List<Exception> failures = new ArrayList<>();

        // Only CommandTask.TaskCallback has onFailure, so this callback type is needed to hear of
        // the error.
        new TemperatureSendTask(executor, mainHandler, requestState).execute(
                new CommandTask.TaskCallback<ToolCommandEntity, ToolCommandEntity>() {
                    @Override
                    public void onFailure(Exception error, ToolCommandEntity input) {
                        failures.add(error);
                    }
                }, ToolCommandEntity.target(0, 200));

        await(() -> !failures.isEmpty());
        // 409 is the HTTP Conflict status, and the failure's message must carry it.
        assertTrue(failures.get(0).getMessage().contains("409"));
    }
}
