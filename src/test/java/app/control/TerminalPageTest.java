/*
 * Drives MainActivity's terminal page in Robolectric against a local PrinterServer, checking sent
 * commands, the temperature filter, command history and auto-scroll. Each test starts the server
 * and saves it as the printer before any activity exists. openTerminal then builds the activity,
 * selects tab 4 and waits until the ControlPanel has its binding and a filled overflow menu. send
 * types into the command field and presses send, shown and following read the log list's items and
 * scroll position, and moreLines makes the server emit lines and lets the looper settle. The
 * restart tests destroy the activity and call openTerminal again against the same server.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.await;
import static com.dorberix.octoremote.TestPrinters.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import databinding.MainContentBinding;
import databinding.TerminalCardBinding;
import printerserver.PrinterServer;

/** The terminal page (pager slot 4) in MainActivity on a saved printer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TerminalPageTest {
    /**
     * The same key is given to the server and stored with the saved printer, so the app's requests
     * carry the key the server expects.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    private ActivityController<MainActivity> controller;

    @Before
    public void savePrinter() throws Exception {
        // Port 0 lets the system pick a free port, and server.url() reports it, which is why the
        // printer is saved only after start.
        server.start(0);
        server.connectPrinter();
        TestPrinters.save(server.url(), KEY);
    }

    @After
    public void stop() {
        // controller stays null if a test fails before openTerminal, and a restart test replaces
        // it, so only the last activity is torn down here.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private ControlPanel openTerminal() throws Exception {
        // setup() takes the activity through create, start, resume and visible, and idle() then
        // flushes pending main-looper work before the tab is touched.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        ((MainContentBinding) main.viewHolder.content).tabLayout.getTabAt(4).select();
        // The pager creates the slot 4 fragment later, so the test waits for both the fragment and
        // its binding instead of reading them right after the selection.
        await(() -> main.fragments[4] instanceof ControlPanel && ((ControlPanel) main.fragments[4]).binding != null);
        ControlPanel page = (ControlPanel) main.fragments[4];
        // Tests that open the overflow menu need its items, which are present only some time after
        // the page appears.
        await(() -> page.overflowMenu.getMenu().size() > 0);
        return page;
    }

    private void send(ControlPanel page, String typed) {
        page.binding.terminalLayout.commandEditText.setText(typed);
        page.binding.terminalLayout.sendButton.performClick();
    }

    private static List<String> shown(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Items come from the adapter rather than from child views, so rows scrolled off screen
        // are included too. A missing adapter gives an empty list instead of an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(String.valueOf(adapter.getItem(i)));
        return out;
    }

    private static boolean following(ListView list) {
        // True when the last visible row is the last item, that is, the list sits at its bottom.
        return list.getLastVisiblePosition() == list.getCount() - 1;
    }

    /** The stand-in logs more lines; the list takes them and is laid out again. */
    private void moreLines(ListView list) throws Exception {
        // The count is taken before ticking, so the wait below passes only once new rows have
        // arrived.
        int before = list.getCount();
        for (int i = 0; i < 5; i++) server.tick();
        await(() -> list.getCount() > before);
        // The repeated idles let layout and any scroll posted after the adapter change run before
        // positions are read.
        for (int i = 0; i < 20; i++) idle();
    }

    @Test
    public void typedCommandIsSentUpperCasedAndShownInTheLiveLog() throws Exception {
        ControlPanel page = openTerminal();
        TerminalCardBinding terminal = page.binding.terminalLayout;
        send(page, "g28");
        // Typed as "g28" but checked as "Send: G28" in the server's own log, which shows the
        // command is upper-cased before it is sent.
        await(() -> server.terminalLog().contains("Send: G28"));
        // The field must be empty once the command has gone.
        assertEquals("", terminal.commandEditText.getText().toString());
        await(() -> shown(terminal.terminalList).contains("Send: G28"));
    }

    @Test
    public void checkedTemperatureFilterHidesTemperatureLines() throws Exception {
        ControlPanel page = openTerminal();
        TerminalCardBinding terminal = page.binding.terminalLayout;
        // A temperature reply has to be listed first, so its later absence can only come from the
        // filter.
        await(() -> shown(terminal.terminalList).stream().anyMatch(l -> l.startsWith("Recv: ok T0:")));

        terminal.overflowButton.performClick();
        Menu menu = page.overflowMenu.getMenu();
        int item = 0;
        while (!menu.getItem(item).getTitle().toString().equals("Suppress temperature messages")) item++;
        assertTrue(menu.performIdentifierAction(menu.getItem(item).getItemId(), 0));

        assertTrue(menu.getItem(item).isChecked());
        // The filter has to hide the M105 requests as well as the replies to them.
        await(() -> shown(terminal.terminalList).stream().noneMatch(l -> l.startsWith("Recv: ok T0:") || l.equals("Send: M105")));
        // A fresh tick after switching the filter on checks that new temperature lines stay
        // hidden, not only the ones already listed.
        server.tick();
        idle();
        assertTrue(shown(terminal.terminalList).stream().noneMatch(l -> l.startsWith("Recv: ok T0:")));
    }

    @Test
    public void sentCommandIsOfferedInTheHistoryAfterTheScreenRestarts() throws Exception {
        ControlPanel page = openTerminal();
        send(page, "m114");
        // The history shows the upper-cased form of the typed "m114".
        await(() -> shown(page.binding.historyLayout.terminalHistoryList).contains("M114"));
        // The page is destroyed here, so the entry seen after reopening has to outlive the
        // activity.
        controller.pause().stop().destroy();

        ControlPanel restarted = openTerminal();
        ListView history = restarted.binding.historyLayout.terminalHistoryList;
        await(() -> shown(history).contains("M114"));
        // Clicking the history row must put the command back into the input field.
        history.performItemClick(null, shown(history).indexOf("M114"), 0);
        assertEquals("M114", restarted.binding.terminalLayout.commandEditText.getText().toString());
    }

    @Test
    public void logFollowsNewLinesOnlyWhileAutoScrollIsOnAfterTheScreenRestartsToo() throws Exception {
        ControlPanel page = openTerminal();
        ListView list = page.binding.terminalLayout.terminalList;
        // Thirty ticks give more than 60 rows (the wait checks this), so the list is longer than
        // the screen and following() can tell bottom from not-bottom.
        for (int i = 0; i < 30; i++) server.tick();
        await(() -> list.getCount() > 60 && following(list));

        // The list followed before this click, so the click turns auto-scroll off.
        page.binding.terminalLayout.autoScrollButton.performClick();
        int first = list.getFirstVisiblePosition();
        moreLines(list);
        // With auto-scroll off, new rows must leave the first visible row where it was and the
        // list off its bottom.
        assertEquals(first, list.getFirstVisiblePosition());
        assertFalse(following(list));

        controller.pause().stop().destroy();
        ControlPanel restarted = openTerminal();
        ListView again = restarted.binding.terminalLayout.terminalList;
        await(() -> again.getCount() > 60);
        moreLines(again);
        // The off setting has to survive the restart as well.
        assertFalse(following(again));

        restarted.binding.terminalLayout.autoScrollButton.performClick();
        moreLines(again);
        // Switching it back on makes the list follow new rows again.
        assertTrue(following(again));
    }
}
