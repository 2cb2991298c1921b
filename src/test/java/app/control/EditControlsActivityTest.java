/*
 * Robolectric tests that open the custom-controls editor through MainActivity's edit button
 * against a local PrinterServer, act on the editor's fragment, rows and dialogs, and then check
 * both the screen and the database. openFromMainScreen starts the server, saves it as a printer,
 * records the intent MainActivity starts and builds the editor from it. reopen tears that editor
 * down and builds a fresh one from the same intent, so what a test changed must survive a reload.
 * stored() reads the database through a session of its own. Controls created with add exist before
 * the editor opens, and the tests rely on them appearing in add order.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.awaitTicking;
import static com.dorberix.octoremote.TestPrinters.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.EditControlsActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.db.AppDaoSession;
import app.dialogs.EditCommandDialog;
import app.dialogs.ImportCommandsDialog;
import app.provider.AppContextModule;
import app.repository3.CustomCommandRepository;
import app.repository3.PrinterRepository;
import app.ui.CommandViewHolder;
import databinding.MainContentBinding;
import entity.CustomCommand;
import entity.CustomCommandInput;
import model.Printer;
import printerserver.PrinterServer;

/**
 * The custom-controls editor, opened from the main screen's edit button on a saved printer that
 * points at the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class EditControlsActivityTest {
    /**
     * API key shared by the server and by every printer these tests save, so each saved printer is
     * accepted by the server it points at.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * JUnit makes a new test instance per test, so each test gets its own server; it is started in
     * openFromMainScreen and stopped in stop.
     */
    private final PrinterServer server = new PrinterServer(KEY);
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Recorded once by openFromMainScreen; reopen reuses it for every later editor instance.
     */
    private Intent editorIntent;
    /**
     * Stays null until the first reopen, which is how reopen knows there is no earlier editor to
     * tear down.
     */
    private ActivityController<EditControlsActivity> editor;

    @After
    public void stop() {
        // Runs after each test, whether or not it passed.
        server.stop();
    }

    /**
     * Writes the printer to the DAO and also appends it to the repository's in-memory items, so
     * the running app lists it without reloading from the database.
     */
    private Printer save(String name, PrinterServer on) {
        PrinterRepository printers = app.appComponent.printerRepository();
        Printer printer = new Printer(null, name, on.url(), KEY, null, "/sockjs/websocket");
        printers.printerDao.insert(printer);
        printers.items.add(printer);
        return printer;
    }

    /** The main screen on the saved printer, then its edit button, which starts the editor. */
    private void openFromMainScreen() throws Exception {
        // Port 0 lets the system pick a free port; server.url() afterwards reflects the chosen
        // port, which is why it is read only after start.
        server.start(0);
        TestPrinters.save(server.url(), KEY);
        // setup drives create, start and resume; the edit button's click then makes MainActivity
        // start the editor, which Robolectric records instead of launching.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((MainContentBinding) main.viewHolder.content).fabEdit.performClick();
        editorIntent = shadowOf(main).getNextStartedActivity();
        reopen();
    }

    private void reopen() throws InterruptedException {
        // The previous editor goes through pause, stop and destroy in lifecycle order before the
        // new one is built.
        if (editor != null) {
            editor.pause().stop().destroy();
        }
        editor = Robolectric.buildActivity(EditControlsActivity.class, editorIntent).setup();
        // The fragment sets commandManager only after loading; without this wait, row() and the
        // dialogs would see an empty list.
        awaitTicking(() -> fragment().commandManager != null);
    }

    private EditControlsFragment fragment() {
        return (EditControlsFragment) editor.get().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private RecyclerView list() {
        return fragment().binding.recyclerView;
    }

    private CommandViewHolder row(int position) {
        // Returns null for a position that is not laid out yet, so tests first wait with
        // awaitTicking(() -> row(n) != null).
        return (CommandViewHolder) list().findViewHolderForAdapterPosition(position);
    }

    private EditCommandDialog commandDialog() {
        return (EditCommandDialog) fragment().getFragmentManager().findFragmentByTag("COMMAND_EDIT_DIALOG");
    }

    /** The controls as stored in the database, in their stored order. */
    private List<CustomCommand> stored() {
        // A session separate from the app's own, closed again below, so the read reflects what has
        // actually reached the database.
        AppDaoSession session = AppContextModule.openSession(app);
        List<CustomCommand> commands = new CustomCommandRepository(session).commands;
        // getInputs is called on each command while the database is still open, so the inputs are
        // fetched before close and can be read afterwards.
        for (CustomCommand command : commands) {
            command.getInputs();
        }
        session.getDatabase().close();
        return commands;
    }

    /** Saves a control through the app's repository, as the editor's save button does. */
    private void add(String name, String gcode) {
        // System.nanoTime gives each call a different id, so two adds in a row never collide.
        CustomCommand command = new CustomCommand(System.nanoTime());
        command.name = name;
        command.command = gcode;
        command.inputs = new ArrayList<>();
        app.appComponent.customCommandRepository().addCommand(command);
    }

    private static List<String> printerNames(List<Printer> printers) {
        List<String> names = new ArrayList<>();
        for (Printer printer : printers) {
            names.add(printer.name);
        }
        return names;
    }

    private static List<String> names(List<CustomCommand> commands) {
        List<String> names = new ArrayList<>();
        for (CustomCommand command : commands) {
            names.add(command.name);
        }
        return names;
    }

    /** A finger swiping the row from its right part to its left edge. */
    private void swipeLeft(int position) throws InterruptedException {
        View item = row(position).itemView;
        // Row top is relative to the list, so y is the row's vertical middle in list coordinates,
        // matching what touch dispatches to.
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Starts at 80% of the row width and moves in eight 10% steps; at i = 8 the x is 0.8 - 0.8
        // = 0, the left edge where the finger lifts.
        touch(down, MotionEvent.ACTION_DOWN, item.getWidth() * 0.8f, y);
        for (int i = 1; i <= 8; i++) {
            touch(down, MotionEvent.ACTION_MOVE, item.getWidth() * (0.8f - i * 0.1f), y);
        }
        touch(down, MotionEvent.ACTION_UP, 0, y);
        // Fifty ticks give the swipe animation and the undo layout time to settle.
        for (int i = 0; i < 50; i++) tick();
    }

    /** A finger on the list at (x, y) of the list; the gesture runs without a frame in between. */
    private void touch(long down, int action, float x, float y) {
        // Every event of one gesture shares the same down time, which is what ties them into a
        // single gesture.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list().dispatchTouchEvent(event);
        // The event goes back to the pool once the list has handled it.
        event.recycle();
    }

    @Test
    public void anAddedControlWithOneSliderInputIsShownWithItsInputWhenTheEditorIsReopened() throws Exception {
        openFromMainScreen();
        // The add button opens the command dialog; idling the main looper lets its fragment
        // transaction run before commandDialog() looks it up.
        fragment().binding.fabAddCommand.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditCommandDialog dialog = commandDialog();
        dialog.binding.nameEditText.setText("Fan");
        dialog.binding.gcodeEditText.setText("M106 S%(speed)s");
        // Adds one input row to dialog.inputLayouts; the numbered field ids below address that
        // row's views.
        dialog.binding.addInputButton.performClick();
        LinearLayout row = dialog.inputLayouts.get(0);
        ((EditText) row.findViewById(7)).setText("Speed");
        ((EditText) row.findViewById(8)).setText("speed");
        ((EditText) row.findViewById(9)).setText("100");
        // This click reveals the slider section, as the next assertion shows; only after it are
        // the slider fields filled in.
        row.findViewById(10).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.input_slider_layout).getVisibility());
        ((EditText) row.findViewById(11)).setText("0");
        ((EditText) row.findViewById(12)).setText("255");
        ((EditText) row.findViewById(13)).setText("5");
        dialog.binding.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A fresh activity has to load the saved control from the database, so the checks below
        // prove it was persisted.
        reopen();
        awaitTicking(() -> row(0) != null);
        assertEquals("Fan", row(0).binding.nameText.getText().toString());
        row(0).binding.clickTarget.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = commandDialog();
        assertEquals("Fan", dialog.binding.nameEditText.getText().toString());
        assertEquals(1, dialog.inputLayouts.size());
        // Points the dialog's inputParamEdit, inputSliderSwitch and sliderMaxEdit fields at row
        // 0's views; they are read only after this.
        dialog.bindInputViews(dialog.inputLayouts.get(0), 0);
        assertEquals("speed", dialog.inputParamEdit.getText().toString());
        assertTrue(dialog.inputSliderSwitch.isChecked());
        assertEquals("255", dialog.sliderMaxEdit.getText().toString());

        // The default value and slider step are checked in the database rather than on screen.
        CustomCommandInput input = stored().get(0).getInputs().get(0);
        assertEquals("100", input.defaultValue);
        assertEquals(5, input.sliderStep);
    }

    @Test
    public void aSecondRowTappedBeforeTheEditorCoversTheListIsTheOneEdited() throws Exception {
        add("Home", "G28");
        add("Fan off", "M107");
        openFromMainScreen();
        awaitTicking(() -> row(1) != null);

        // Both rows are tapped, with the looper idled after each; the dialog must then hold the
        // second row's values, not the first's.
        row(0).binding.clickTarget.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(1).binding.clickTarget.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Fan off", commandDialog().binding.nameEditText.getText().toString());
        assertEquals("M107", commandDialog().binding.gcodeEditText.getText().toString());
    }

    @Test
    public void controlsDraggedByTheirHandleKeepTheNewOrderAfterAReload() throws Exception {
        add("Home", "G28");
        add("Fan off", "M107");
        openFromMainScreen();
        awaitTicking(() -> row(1) != null);
        View handle = row(0).binding.dragHandle;
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // The handle's top is relative to its row, so the row's top is added to get list
        // coordinates for the handle's middle.
        float y = row(0).itemView.getTop() + handle.getTop() + handle.getHeight() / 2f;
        // A quarter row per move; eight moves carry the finger two row heights down, e.g. 160 px
        // below the start for an 80 px row.
        float step = row(0).itemView.getHeight() / 4f;
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        // past the touch slop while still on the handle, then down over the second row
        touch(down, MotionEvent.ACTION_MOVE, x, y + handle.getHeight() * 0.4f);
        for (int i = 1; i <= 8; i++) {
            touch(down, MotionEvent.ACTION_MOVE, x, y + i * step);
        }
        touch(down, MotionEvent.ACTION_UP, x, y + 8 * step);
        // Ticks let the drop finish and the new order be written before the database is read.
        for (int i = 0; i < 50; i++) tick();

        // The new order is checked in the database first, then again on screen after a reload.
        assertEquals(Arrays.asList("Fan off", "Home"), names(stored()));
        reopen();
        awaitTicking(() -> row(1) != null);
        assertEquals("Fan off", row(0).binding.nameText.getText().toString());
        assertEquals("Home", row(1).binding.nameText.getText().toString());
    }

    @Test
    public void aSwipedControlStaysWithUndoAndOneLeftAloneIsDeletedSecondsLater() throws Exception {
        add("Home", "G28");
        add("Fan off", "M107");
        openFromMainScreen();
        awaitTicking(() -> row(1) != null);
        // Swiping row 0 shows its undo layout; pressing undo restores it, so only row 1's swipe is
        // left pending.
        swipeLeft(0);
        awaitTicking(() -> row(0).binding.undoLayout.isShown());
        row(0).binding.undoButton.performClick();
        swipeLeft(1);
        awaitTicking(() -> row(1).binding.undoLayout.isShown());

        // Advances the main looper's clock by six seconds so the pending delete of the swiped row
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        awaitTicking(() -> list().getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Home"), names(stored()));
        // The remaining row is the restored one and must not still show its undo layout.
        assertFalse(row(0).binding.undoLayout.isShown());
        reopen();
        awaitTicking(() -> row(0) != null);
        assertEquals("Home", row(0).binding.nameText.getText().toString());
    }

    @Test
    public void importingFromASecondPrinterAddsItsCheckedServerControls() throws Exception {
        // A second server with the same key holds the controls to import; one of them has a slider
        // input.
        PrinterServer garage = new PrinterServer(KEY);
        garage.addCustomControl("{\"name\":\"Preheat\",\"command\":\"M104 S200\"}");
        garage.addCustomControl("{\"name\":\"Fan\",\"command\":\"M106 S%(speed)s\",\"input\":[{\"name\":\"Speed\","
                + "\"parameter\":\"speed\",\"default\":\"100\",\"slider\":{\"min\":0,\"max\":255,\"step\":5}}]}");
        garage.start(0);
        try {
            // Saved before the main screen opens, so the editor's import choice can list this
            // printer.
            save("Garage", garage);
            openFromMainScreen();
            // The import menu only works once the fragment has built its import dialog.
            awaitTicking(() -> fragment().importDialog != null);
            shadowOf(editor.get()).clickMenuItem(R.id.action_import);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(choice.isShowing());
            // The position is looked up in the fragment's printer list, so the test does not
            // depend on where this printer is listed.
            int garagePosition = printerNames(fragment().entries).indexOf("Garage");
            shadowOf(choice.getListView()).performItemClick(garagePosition);

            ImportCommandsDialog dialog = fragment().editorDialog;
            // The command adapter exists only once the controls have been fetched from this
            // printer.
            awaitTicking(() -> dialog.commandAdapter != null);
            assertEquals("Import controls from Garage", dialog.binding.title.getText().toString());
            assertEquals(Arrays.asList("Preheat", "Fan"), names(dialog.commands));
            // Builds Fan's row view outside the list and checks its box, so Fan is the only
            // checked control and Preheat stays unimported.
            View fanRow = dialog.commandAdapter.getView(1, null, dialog.binding.listView);
            fanRow.findViewById(R.id.check_box).performClick();
            dialog.binding.buttonImport.performClick();
            awaitTicking(() -> row(0) != null);

            assertFalse(dialog.isShowing());
            assertEquals("Fan", row(0).binding.nameText.getText().toString());
            List<CustomCommand> stored = stored();
            assertEquals(Arrays.asList("Fan"), names(stored));
            // The input's parameter comes across with the imported control.
            assertEquals("speed", stored.get(0).getInputs().get(0).parameter);
        } finally {
            // Stops this server even when an assertion above fails.
            garage.stop();
        }
    }

    @Test
    public void closingANewControlAsksFirstAndTheGcodeFieldShowsItsHint() throws Exception {
        openFromMainScreen();
        fragment().binding.fabAddCommand.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditCommandDialog dialog = commandDialog();
        assertEquals("Add control", dialog.binding.title.getText().toString());
        dialog.binding.nameEditText.setText("Home");
        // The G-code helper text stays empty while the field is empty and appears once it has
        // text.
        assertNull(dialog.binding.gcodeLayout.getHelperText());
        dialog.binding.gcodeEditText.setText("G28");
        assertEquals(app.getString(R.string.edit_command_gcode_desc), dialog.binding.gcodeLayout.getHelperText().toString());

        // Closing an unsaved new control asks first; the negative button keeps the editor open,
        // the positive one discards it.
        dialog.binding.closeButton.performClick();
        assertTrue(dialog.discardDialog.isShowing());
        dialog.discardDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.getDialog().isShowing());
        dialog.binding.closeButton.performClick();
        dialog.discardDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isVisible());
        // After discarding, nothing is listed and nothing is stored.
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(stored().isEmpty());
    }
}
