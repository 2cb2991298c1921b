/*
 * Drives the main screen against local PrinterServer instances, checking that the navigation
 * drawer switches printers, runs system commands, PSU and smart-plug switches only after a
 * confirmation, and that the status page follows the push channel. Each test starts its servers
 * with server(), registers printers with savePrinter, then launches MainActivity with
 * openMainScreen. Only after that do drawer(), item() and selectAndConfirm work, since they read
 * the activity field. The shared server list lets stop() shut down every server after each test.
 */
package ui.control;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.control.StatusFragment;
import app.dialogs.HelpDialog;
import app.repository2.SystemRepository;
import app.repository3.PrinterRepository;
import executor.TaskExecutor;
import model.Printer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import printerserver.PrinterServer;

/**
 * The drawer and the push channel on the main screen, each against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class NavDrawerTest {
    private final List<PrinterServer> servers = new ArrayList<>();
    /**
     * Null until openMainScreen runs; every drawer helper reads it.
     */
    private MainActivity activity;

    @After
    public void stop() {
        for (PrinterServer server : servers) {
            server.stop();
        }
    }

    private PrinterServer server(String key) throws Exception {
        PrinterServer server = new PrinterServer(key);
        // Port 0 lets the server take a free port, so server.url() is the only way to reach it,
        // and two servers in one test get different URLs.
        server.start(0);
        servers.add(server);
        return server;
    }

    private static Printer savePrinter(String name, PrinterServer server, String key) {
        // The printer is reached at the server's URL with the given key; the tests pass the same
        // key the server was built with.
        Printer printer = new Printer(null, name, server.url(), key, null, "/sockjs/websocket");
        PrinterRepository printers = App.from(RuntimeEnvironment.getApplication()).appComponent.printerRepository();
        // The printer goes both into the DAO and into the repository's items list; the tests later
        // read the saved row back with printerDao.load.
        printers.printerDao.insert(printer);
        printers.items.add(printer);
        return printer;
    }

    private void openMainScreen() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume, so its views and presenter
        // exist before the tests use them.
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    private Menu drawer() {
        return ((NavigationView) activity.viewHolder.navigationView).getMenu();
    }

    /**
     * A linear scan by title that returns null when no item matches; the tests use that null both
     * to wait for an item and to check one is gone.
     */
    private MenuItem item(String title) {
        for (int i = 0; i < drawer().size(); i++) {
            // contentEquals matches any CharSequence title, not only a String.
            if (title.contentEquals(drawer().getItem(i).getTitle())) {
                return drawer().getItem(i);
            }
        }
        return null;
    }

    /** Picks a drawer item and answers yes to the confirmation the drawer asks first. */
    private void selectAndConfirm(MenuItem item) {
        activity.navDrawerPresenter.onNavigationItemSelected(item);
        // Fails the test if the item acted without asking first.
        assertTrue(activity.navDrawerPresenter.confirmDialog.isShowing());
        activity.navDrawerPresenter.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** What the stand-in answers to a plugin query, asked with the test's own client. */
    private static String post(PrinterServer server, String key, String path, String json) throws Exception {
        // Sent with a fresh OkHttpClient and the key header, so the server's state is checked
        // apart from the app's own client.
        Request request = new Request.Builder().url(server.url() + path).header("X-Api-Key", key)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    @Test
    public void switchingPrinterSendsTheNextRequestToItsUrlAndKey() throws Exception {
        PrinterServer first = server("KEY1");
        // Each server gets a command only it has, so the drawer's list shows which server was
        // asked.
        first.addSystemCommand("core", "restart", "Restart first", null);
        PrinterServer second = server("KEY2");
        second.addSystemCommand("core", "shutdown", "Shut down second", null);
        savePrinter("First", first, "KEY1");
        Printer other = savePrinter("Second", second, "KEY2");
        openMainScreen();
        // the start loads the commands more than once; one still under way would drop the next
        SystemRepository commands = App.from(activity).appComponent.systemRepository();
        await(() -> item("Restart first") != null && TaskExecutor.queue.isEmpty() && !commands.loading);

        MenuItem secondItem = item("Second");
        // If the extra were missing, getLongExtra would give 0, which cannot equal the saved id.
        assertEquals((long) other.id, secondItem.getIntent().getLongExtra("com.dorberix.PRINTER_ID", 0));
        activity.navDrawerPresenter.onNavigationItemSelected(secondItem);

        // The drawer lists the system commands again: only the second server, asked with its
        // key, has this one.
        await(() -> item("Shut down second") != null);
        assertEquals("Second", activity.getSupportActionBar().getTitle());
        // The drawer's header shows the printer now chosen.
        assertEquals("Second", ((TextView) activity.navDrawerPresenter.printerBinding.nameText).getText().toString());
        assertEquals(second.url(), ((TextView) activity.navDrawerPresenter.printerBinding.statusText).getText().toString());
        // The first server's command is gone, so the list was replaced rather than added to.
        assertNull(item("Restart first"));
        // The second server's user list gives the printer its user id, saved in the database.
        PrinterRepository printers = App.from(activity).appComponent.printerRepository();
        await(() -> "admin".equals(((Printer) printers.printerDao.load(other.id)).userId));
    }

    @Test
    public void switchingToAServerWithNoAdminUserAsksForTheUserName() throws Exception {
        PrinterServer first = server("KEY1");
        PrinterServer second = server("KEY2");
        second.removeUsers();
        second.addUser("maker", false, null);
        savePrinter("First", first, "KEY1");
        Printer other = savePrinter("Second", second, "KEY2");
        openMainScreen();
        await(() -> item("Second") != null);
        // Closed before the switch, so the later wait can only be met by a dialog the switch
        // opened.
        assertFalse(activity.authDialog.isShowing());

        activity.navDrawerPresenter.onNavigationItemSelected(item("Second"));

        // The stand-in reports version 1.9.3; no user of its list can stand for the key.
        await(() -> activity.authDialog.isShowing());
        // No user matched, so no user id was saved.
        assertNull(((Printer) App.from(activity).appComponent.printerRepository().printerDao.load(other.id)).userId);

        // Its help button opens the help dialog.
        ((AlertDialog) activity.authDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Running the main looper's pending work lets the help dialog show before ShadowDialog is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void systemCommandRunsAfterConfirmation() throws Exception {
        PrinterServer server = server("KEY");
        server.addSystemCommand("core", "reboot", "Reboot system", "Reboot?");
        savePrinter("Workshop", server, "KEY");
        openMainScreen();
        await(() -> item("Reboot system") != null);

        activity.navDrawerPresenter.onNavigationItemSelected(item("Reboot system"));
        assertTrue(activity.navDrawerPresenter.confirmDialog.isShowing());
        // The pause gives any request sent without confirmation time to reach the server before
        // the check that nothing ran.
        Thread.sleep(200);
        assertTrue(server.executedSystemCommands().isEmpty());
        activity.navDrawerPresenter.confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Exactly one run after the single click.
        await(() -> server.executedSystemCommands().size() == 1);
    }

    @Test
    public void psuSwitchTurnsTheServersPsuOn() throws Exception {
        PrinterServer server = server("KEY");
        savePrinter("Workshop", server, "KEY");
        openMainScreen();
        MenuItem psu = drawer().findItem(R.id.nav_psu_control);
        // The wait covers both visibility and the "on" title, which the item only has once the app
        // knows the PSU state.
        await(() -> psu.isVisible() && activity.getString(R.string.action_psu_on).contentEquals(psu.getTitle()));

        selectAndConfirm(psu);

        // The title turning to "off" shows the app saw the change; the query below then checks the
        // server itself.
        await(() -> activity.getString(R.string.action_psu_off).contentEquals(psu.getTitle()));
        assertTrue(post(server, "KEY", "/api/plugin/psucontrol", "{\"command\":\"getPSUState\"}").contains("\"isPSUOn\":true"));
    }

    @Test
    public void plugTurnsOn() throws Exception {
        PrinterServer server = server("KEY");
        // The plug starts off, so the drawer offers the turn-on item.
        server.addSmartPlug("10.0.0.7", "Lamp", false);
        savePrinter("Workshop", server, "KEY");
        openMainScreen();
        // The drawer titles the item with the plug's label in this string, so the test builds the
        // same text to find it.
        String turnOn = activity.getString(R.string.action_tp_link_on, "Lamp");
        await(() -> item(turnOn) != null);

        selectAndConfirm(item(turnOn));

        await(() -> item(activity.getString(R.string.action_tp_link_off, "Lamp")) != null);
        // Asks for the same IP the plug was added with.
        assertTrue(post(server, "KEY", "/api/plugin/tplinksmartplug", "{\"command\":\"checkStatus\",\"ip\":\"10.0.0.7\"}")
                .contains("\"currentState\":\"on\""));
    }

    /**
     * The h1200dp qualifier gives a tall screen, so the state card is laid out and its view stops
     * being null.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void currentMessageFromThePushChannelReachesTheStatusPage() throws Exception {
        PrinterServer server = server("KEY");
        savePrinter("Workshop", server, "KEY");
        openMainScreen();
        // The cast assumes the status page is the first fragment.
        StatusFragment status = (StatusFragment) activity.fragments[0];
        // Before the server connects its printer, the card shows Offline; waiting for it means the
        // page is ready.
        await(() -> status.presenter.stateBinder.view != null
                && "Offline".contentEquals(status.presenter.stateBinder.view.binding.stateText.getText()));

        // The card is on screen on a tall display. Only the push channel tells the app: nothing
        // on the page asks the server again.
        server.connectPrinter();
        server.tick();

        // The card changes with no new request from the page, so the push channel carried the new
        // state.
        await(() -> "Operational".contentEquals(status.presenter.stateBinder.view.binding.stateText.getText()));
    }
}
