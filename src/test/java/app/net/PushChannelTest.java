package app.net;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;



import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.component.AppComponent;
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
        component = App.from(RuntimeEnvironment.getApplication()).appComponent;
        TestPrinters.save(server.url(), KEY);
        component.printerRepository().selectedIndex = component.printerRepository().items.size() - 1;
    }

    @After
    public void tearDown() {
        server.stop();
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
