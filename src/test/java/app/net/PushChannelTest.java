package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.component.AppComponent;
import app.repository3.PrinterRepository;
import model.Printer;
import printerserver.PrinterServer;

/**
 * The push channel as the main screen opens it for the selected printer: login, the websocket,
 * and the messages the server pushes after it accepted the session.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    private static final String KEY = "test-key";
    private final PrinterServer server = new PrinterServer(KEY);
    private AppComponent component;

    @Before
    public void setUp() throws Exception {
        server.start(0);
        server.connectPrinter();
        Application app = RuntimeEnvironment.getApplication();
        component = App.from(app).appComponent;
        PrinterRepository printers = component.printerRepository();
        Printer printer = new Printer(null, "Workshop", server.url(), KEY, null, "/sockjs/websocket");
        printers.printerDao.insert(printer);
        printers.items.add(printer);
        printers.selectedIndex = printers.items.size() - 1;
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong(app.getString(R.string.pref_current_printer_id), printer.id).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Test
    public void aCurrentMessageReachesTheTerminalAfterLogin() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        WebsocketClient client = component.websocketClient();

        // the session from the login, and the history the server sends once it accepted it
        await(() -> client.sessionKey != null && client.connected);
        await(() -> component.terminalRepository().lines.stream().anyMatch(l -> l.startsWith("Connecting to:")));

        assertEquals(204, component.requestState().client.sendCommand(ArbitraryCommandEntity.command("G28"))
                .execute().code());

        await(() -> component.terminalRepository().lines.contains("Send: G28"));
    }
}
