package app.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.view.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.repository3.PrinterRepository;
import app.ui.ConnectionViewHolder;
import app.ui.FileViewHolder;
import app.ui.PrintJobViewHolder;
import model.Printer;
import printerserver.PrinterServer;

/** The status page (pager slot 0) of MainActivity on a saved printer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class StatusPageTest {
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    /** Slow moves: the stand-in estimates hours of printing, so no print ends during a test. */
    private static final String LONG_PRINT = "G28\nG1 X200 F1\nG1 X0 F1\n";
    private final PrinterServer server = new PrinterServer(KEY);
    private RecyclerView recycler;

    @After
    public void stop() {
        server.stop();
    }

    private void open() throws Exception {
        server.start(0);
        App app = (App) RuntimeEnvironment.getApplication();
        PrinterRepository printers = app.appComponent.printerRepository();
        Printer printer = new Printer(null, "Workshop", server.url(), KEY, null, "/sockjs/websocket");
        printers.printerDao.insert(printer);
        printers.items.add(printer);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("pref_current_printer_id", printer.id).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        recycler = ((StatusFragment) main.fragments[0]).binding.recycler;
        await(() -> connection() != null && job() != null);
    }

    /** Lets the app's background requests and the main looper run until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) idle();
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    private ConnectionViewHolder connection() {
        return (ConnectionViewHolder) recycler.findViewHolderForAdapterPosition(0);
    }

    private PrintJobViewHolder job() {
        return (PrintJobViewHolder) recycler.findViewHolderForAdapterPosition(1);
    }

    private String state() {
        return job().binding.stateText.getText().toString();
    }

    private boolean logged(String line) {
        return server.terminalLog().stream().anyMatch(l -> l.startsWith(line));
    }

    @Test
    public void printTheSelectedFileThenPauseAndResumeIt() throws Exception {
        server.connectPrinter();
        server.addFile("cube.gcode", LONG_PRINT);
        open();
        await(() -> recycler.findViewHolderForAdapterPosition(3) instanceof FileViewHolder);
        FileViewHolder file = (FileViewHolder) recycler.findViewHolderForAdapterPosition(3);
        assertEquals("cube.gcode", file.binding.fileName.getText().toString());
        file.binding.card.performClick();
        await(() -> ((FileViewHolder) recycler.findViewHolderForAdapterPosition(3)).binding.loadButton.isShown());
        ((FileViewHolder) recycler.findViewHolderForAdapterPosition(3)).binding.loadButton.performClick();
        await(() -> job().binding.printButton.isEnabled());
        assertTrue(logged("File selected: cube.gcode"));
        assertEquals("cube.gcode", job().binding.fileName.getText().toString());
        assertFalse(job().binding.pauseButton.isShown());

        job().binding.printButton.performClick();
        await(() -> state().equals("Printing"));
        assertTrue(logged("Print started: cube.gcode"));
        assertTrue(job().binding.pauseButton.isEnabled());
        assertFalse(job().binding.resumeButton.isEnabled());
        assertFalse(job().binding.printButton.isShown());

        job().binding.pauseButton.performClick();
        await(() -> state().equals("Paused"));
        assertTrue(logged("Print paused"));
        assertTrue(job().binding.resumeButton.isEnabled());
        assertFalse(job().binding.pauseButton.isEnabled());

        job().binding.resumeButton.performClick();
        await(() -> state().equals("Printing"));
        assertTrue(logged("Print resumed"));
    }

    @Test
    public void cancelWaitsForTheConfirmationAndSendsNothingWhenDismissed() throws Exception {
        server.connectPrinter();
        server.addFile("cube.gcode", LONG_PRINT);
        open();
        await(() -> recycler.findViewHolderForAdapterPosition(3) instanceof FileViewHolder);
        ((FileViewHolder) recycler.findViewHolderForAdapterPosition(3)).binding.loadAndPrintButton.performClick();
        await(() -> state().equals("Printing") && job().binding.cancelButton.isEnabled());

        job().binding.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        for (int i = 0; i < 30; i++) idle();
        assertFalse(dialog.isShowing());
        assertFalse(logged("Print cancelled"));
        assertEquals("Printing", state());

        job().binding.cancelButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertEquals("Printing", state());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> state().equals("Operational"));
        assertTrue(logged("Print cancelled: cube.gcode"));
    }

    @Test
    public void connectThenDisconnectShowsTheStateOnTheCard() throws Exception {
        open();
        await(() -> connection().binding.serialPortSpinner.getSelectedItem() != null);
        assertEquals(View.VISIBLE, connection().binding.connectButton.getVisibility());
        assertEquals(View.GONE, connection().binding.disconnectButton.getVisibility());

        connection().binding.connectButton.performClick();
        await(() -> connection().binding.disconnectButton.getVisibility() == View.VISIBLE);
        assertTrue(logged("Changing monitoring state from \"Connecting\" to \"Operational\""));
        assertEquals(View.GONE, connection().binding.connectButton.getVisibility());
        assertFalse(connection().binding.serialPortSpinner.isEnabled());
        await(() -> state().equals("Operational"));

        connection().binding.disconnectButton.performClick();
        await(() -> connection().binding.connectButton.getVisibility() == View.VISIBLE);
        assertTrue(logged("Changing monitoring state from \"Operational\" to \"Offline\""));
        assertEquals(View.GONE, connection().binding.disconnectButton.getVisibility());
        assertTrue(connection().binding.serialPortSpinner.isEnabled());
    }
}
