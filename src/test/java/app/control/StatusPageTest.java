/*
 * Tests MainActivity's status page against a local PrinterServer by reading bound RecyclerView
 * rows: the connection card at position 0, the job card at position 1, and file rows from position
 * 3 on. Each test taps buttons, then uses awaitTicking to poll while the server ticks, until the
 * cards and the server's terminal log show the result. Helpers cover the confirmation dialogs, a
 * simulated pull-to-refresh, toolbar actions and the first-run date that controls the feedback
 * card. The activity controller is kept so the feedback tests can pause and resume the screen.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.awaitTicking;
import static com.dorberix.octoremote.TestPrinters.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Date;

import app.ui.ConnectionViewHolder;
import app.ui.FileViewHolder;
import app.ui.PrintJobViewHolder;
import databinding.MainContentBinding;
import printerserver.PrinterServer;

/** The status page (pager slot 0) of MainActivity on a saved printer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StatusPageTest {
    /**
     * API key the server is built with and that the saved printer sends.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    /** Slow moves: the stand-in estimates hours of printing, so no print ends during a test. */
    private static final String LONG_PRINT = "G28\nG1 X200 F1\nG1 X0 F1\n";
    /**
     * Five days in milliseconds: 5 × 24 × 60 × 60 × 1000 = 432,000,000.
     */
    private static final long FIVE_DAYS = 5L * 24 * 60 * 60 * 1000;
    /**
     * A new server per test; it starts in open, so tests can add files or connect the printer
     * before the app loads.
     */
    private final PrinterServer server = new PrinterServer(KEY);
    /**
     * Kept so the feedback tests can pause and resume the screen, which makes the page re-check
     * the first-run date.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The status page's list; every row helper looks up view holders in it by adapter position.
     */
    private RecyclerView recycler;

    @After
    public void stop() {
        server.stop();
    }

    private void open() throws Exception {
        // Port 0 picks a free port; saving the printer after start stores the real URL.
        server.start(0);
        TestPrinters.save(server.url(), KEY);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        recycler = ((StatusFragment) main.fragments[0]).binding.recycler;
        // Waits until both fixed cards are bound, because every helper below reads them.
        awaitTicking(() -> connection() != null && job() != null);
    }

    /**
     * Returns null while the row is not bound; a different view holder type at this position would
     * fail the cast.
     */
    private ConnectionViewHolder connection() {
        return (ConnectionViewHolder) recycler.findViewHolderForAdapterPosition(0);
    }

    private PrintJobViewHolder job() {
        return (PrintJobViewHolder) recycler.findViewHolderForAdapterPosition(1);
    }

    /**
     * Unlike the fixed cards, this returns null for any row that is not a file row, so tests can
     * poll until a file shows up.
     */
    private FileViewHolder file(int position) {
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(position);
        return row instanceof FileViewHolder ? (FileViewHolder) row : null;
    }

    private String state() {
        // The job card's state text, such as "Printing", "Paused" or "Operational".
        return job().binding.stateText.getText().toString();
    }

    private boolean logged(String line) {
        // Matches by prefix because log lines can carry more text, such as "Print started:
        // cube.gcode"; so logged("Print cancelled") is true for any cancellation line.
        return server.terminalLog().stream().anyMatch(l -> l.startsWith(line));
    }

    private static AlertDialog shownDialog() {
        // Idles first so the click's pending show call has run before the latest dialog is read
        // and checked.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void toolbarAction(int id) {
        ((MainContentBinding) main.viewHolder.content).toolbar.getMenu().performIdentifierAction(id, 0);
        // Idles so the work the menu action posts has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger drags the list down from its top and lets go. The spinner's move that then ends the
     * pull runs on drawn frames, which Robolectric does not draw, so its end is called here.
     */
    private void pullDown() throws Exception {
        // The recycler's parent is the page's SwipeRefreshLayout, which receives the raw touch
        // events.
        ViewGroup page = (ViewGroup) recycler.getParent();
        float x = page.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        // Worked numbers: the finger goes down at y 50, then ten moves of 80 px every 16 ms reach
        // y 850, and it lifts at 176 ms, an 800 px pull that should set refreshing.
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 50, 0));
        for (int i = 1; i <= 10; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, 50 + i * 80, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 176, MotionEvent.ACTION_UP, x, 850, 0));
        assertTrue(((SwipeRefreshLayout) page).isRefreshing());
        // onAnimationEnd is not public, so it is reached through reflection and called on each
        // child except the recycler, which ends the spinner's pull move.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) != recycler) animationEnd.invoke(page.getChildAt(i));
        }
    }

    /**
     * Stores the first-run time as now minus millis; commit writes it synchronously, so the page
     * reads the new value on its next check.
     */
    private static void firstRunAgo(long millis) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("pref_first_run_date", new Date().getTime() - millis).commit();
    }

    private int feedbackCard() {
        return job().binding.feedbackLayout.getVisibility();
    }

    @Test
    public void printTheSelectedFileThenPauseAndResumeIt() throws Exception {
        server.connectPrinter();
        server.addFile("cube.gcode", LONG_PRINT);
        open();
        // Position 3 is the first file row once the server's file list has loaded.
        awaitTicking(() -> recycler.findViewHolderForAdapterPosition(3) instanceof FileViewHolder);
        FileViewHolder file = (FileViewHolder) recycler.findViewHolderForAdapterPosition(3);
        assertEquals("cube.gcode", file.binding.nameLabel.getText().toString());
        // Tapping the card expands the row, which shows its load buttons.
        file.binding.card.performClick();
        // The holder is fetched again each time, because the row can be rebound after expanding.
        awaitTicking(() -> ((FileViewHolder) recycler.findViewHolderForAdapterPosition(3)).binding.loadButton.isShown());
        ((FileViewHolder) recycler.findViewHolderForAdapterPosition(3)).binding.loadButton.performClick();
        awaitTicking(() -> job().binding.printButton.isEnabled());
        assertTrue(logged("File selected: cube.gcode"));
        assertEquals("cube.gcode", job().binding.fileName.getText().toString());
        // There is no pause button until a print runs.
        assertFalse(job().binding.pauseButton.isShown());

        job().binding.printButton.performClick();
        awaitTicking(() -> state().equals("Printing"));
        assertTrue(logged("Print started: cube.gcode"));
        assertTrue(job().binding.pauseButton.isEnabled());
        assertFalse(job().binding.resumeButton.isEnabled());
        // While printing, the print button gives way to pause, and resume stays disabled until the
        // print is paused.
        assertFalse(job().binding.printButton.isShown());

        job().binding.pauseButton.performClick();
        awaitTicking(() -> state().equals("Paused"));
        assertTrue(logged("Print paused"));
        assertTrue(job().binding.resumeButton.isEnabled());
        assertFalse(job().binding.pauseButton.isEnabled());

        job().binding.resumeButton.performClick();
        awaitTicking(() -> state().equals("Printing"));
        assertTrue(logged("Print resumed"));
    }

    @Test
    public void cancelAndRestartWaitForTheConfirmation() throws Exception {
        server.connectPrinter();
        server.addFile("cube.gcode", LONG_PRINT);
        open();
        awaitTicking(() -> file(3) != null);
        // Load-and-print selects the file and starts it in one tap.
        file(3).binding.loadAndPrintButton.performClick();
        awaitTicking(() -> state().equals("Printing") && job().binding.cancelButton.isEnabled());

        job().binding.cancelButton.performClick();
        AlertDialog cancel = shownDialog();
        // Declining the dialog must send nothing: thirty ticks later there is still no
        // cancellation line and the state is still Printing.
        cancel.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 30; i++) tick();
        assertFalse(cancel.isShowing());
        assertFalse(logged("Print cancelled"));
        assertEquals("Printing", state());

        // Restart is only enabled while paused, so the print is paused first.
        job().binding.pauseButton.performClick();
        awaitTicking(() -> job().binding.restartButton.isEnabled());
        job().binding.restartButton.performClick();
        AlertDialog restart = shownDialog();
        // The restart dialog is left open; without a confirmation, thirty ticks pass with no
        // restart.
        for (int i = 0; i < 30; i++) tick();
        assertFalse(logged("Print restarted"));
        assertEquals("Paused", state());
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTicking(() -> state().equals("Printing"));
        assertTrue(logged("Print restarted: cube.gcode"));

        job().binding.cancelButton.performClick();
        // Cancel reuses the same dialog instance, and the state stays Printing until that dialog
        // is confirmed.
        assertEquals(cancel, shownDialog());
        assertEquals("Printing", state());
        cancel.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitTicking(() -> state().equals("Operational"));
        assertTrue(logged("Print cancelled: cube.gcode"));
    }

    @Test
    public void connectThenDisconnectShowsTheStateOnTheCard() throws Exception {
        // The printer is not connected here, so the card starts offline with only connect shown.
        open();
        // Waits for the serial port list to load, so connect has a port to use.
        awaitTicking(() -> connection().binding.serialPortSpinner.getSelectedItem() != null);
        assertEquals(View.VISIBLE, connection().binding.connectButton.getVisibility());
        assertEquals(View.GONE, connection().binding.disconnectButton.getVisibility());

        connection().binding.connectButton.performClick();
        awaitTicking(() -> connection().binding.disconnectButton.getVisibility() == View.VISIBLE);
        assertTrue(logged("Changing monitoring state from \"Connecting\" to \"Operational\""));
        assertEquals(View.GONE, connection().binding.connectButton.getVisibility());
        // While connected, the port spinner is disabled and only disconnect is shown.
        assertFalse(connection().binding.serialPortSpinner.isEnabled());
        awaitTicking(() -> state().equals("Operational"));

        connection().binding.disconnectButton.performClick();
        awaitTicking(() -> connection().binding.connectButton.getVisibility() == View.VISIBLE);
        assertTrue(logged("Changing monitoring state from \"Operational\" to \"Offline\""));
        assertEquals(View.GONE, connection().binding.disconnectButton.getVisibility());
        assertTrue(connection().binding.serialPortSpinner.isEnabled());
    }

    @Test
    public void pullingDownOrTheToolbarRefreshShowsFilesAddedOnTheServer() throws Exception {
        server.connectPrinter();
        open();
        // With no files, the list holds four rows.
        assertEquals(4, recycler.getAdapter().getItemCount());

        server.addFile("cube.gcode", LONG_PRINT);
        pullDown();
        awaitTicking(() -> file(3) != null && file(3).binding.nameLabel.getText().toString().equals("cube.gcode"));
        // Also waits for the spinner to stop, showing the end called in pullDown finished the
        // pull.
        awaitTicking(() -> !((StatusFragment) main.fragments[0]).refreshLayout.isRefreshing());

        server.addFile("bracket.gcode", LONG_PRINT);
        toolbarAction(R.id.action_refresh);
        // Two files added after opening make six rows: four plus one per file.
        awaitTicking(() -> recycler.getAdapter().getItemCount() == 6);
    }

    @Test
    public void lockedControlsDisableTheJobConnectionAndFileButtons() throws Exception {
        server.connectPrinter();
        server.addFile("cube.gcode", LONG_PRINT);
        open();
        awaitTicking(() -> file(3) != null);
        file(3).binding.loadButton.performClick();
        awaitTicking(() -> job().binding.printButton.isEnabled() && connection().binding.disconnectButton.isShown());

        // Locking sets the activity's controlsLocked flag and disables the job, connection and
        // file buttons.
        toolbarAction(R.id.action_control_lock);
        assertTrue(main.controlsLocked);
        assertFalse(job().binding.printButton.isEnabled());
        assertFalse(connection().binding.disconnectButton.isEnabled());
        assertFalse(file(3).binding.loadButton.isEnabled());
        assertFalse(file(3).binding.loadAndPrintButton.isEnabled());
        assertFalse(file(3).binding.deleteButton.isEnabled());

        // The same action toggles the lock off again, which enables the buttons again.
        toolbarAction(R.id.action_control_lock);
        assertTrue(job().binding.printButton.isEnabled());
        assertTrue(connection().binding.disconnectButton.isEnabled());
        assertTrue(file(3).binding.loadButton.isEnabled());
    }

    @Test
    public void feedbackCardShowsAfterFiveDaysUntilAnsweredAndYesOpensTheStorePage() throws Exception {
        // One minute short of five days, the card stays hidden.
        firstRunAgo(FIVE_DAYS - 60_000);
        open();
        assertEquals(View.GONE, feedbackCard());

        // One minute past five days; pausing and resuming makes the page check again and show the
        // card.
        firstRunAgo(FIVE_DAYS + 60_000);
        controller.pause().resume();
        awaitTicking(() -> feedbackCard() == View.VISIBLE);
        // A first yes changes the question to the positive follow-up instead of leaving.
        job().binding.feedbackPositive.performClick();
        awaitTicking(() -> job().binding.feedbackLabel.getText().toString().equals(main.getString(R.string.feedback_q2_pos)));
        // A second yes opens the store page for this app and hides the card.
        job().binding.feedbackPositive.performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
        awaitTicking(() -> feedbackCard() == View.GONE);

        // Once answered, the card stays hidden after a resume, even with the date still past five
        // days.
        controller.pause().resume();
        for (int i = 0; i < 10; i++) tick();
        assertEquals(View.GONE, feedbackCard());
    }

    @Test
    public void feedbackCardAfterNoOffersAFeedbackEmail() throws Exception {
        firstRunAgo(FIVE_DAYS + 60_000);
        open();
        awaitTicking(() -> feedbackCard() == View.VISIBLE);
        // A no leads to the negative follow-up, where yes opens an email to the feedback address.
        job().binding.feedbackNegative.performClick();
        awaitTicking(() -> job().binding.feedbackLabel.getText().toString().equals(main.getString(R.string.feedback_q2_neg)));
        job().binding.feedbackPositive.performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getDataString().startsWith("mailto:" + main.getString(R.string.email_address)));
        awaitTicking(() -> feedbackCard() == View.GONE);
    }
}
