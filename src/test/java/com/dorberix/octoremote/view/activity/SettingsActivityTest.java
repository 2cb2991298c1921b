/*
 * Drives SettingsActivity under Robolectric and checks what its SettingsFragment shows and does.
 * Each test builds the activity through open(), so the fragment reads whatever setUp and the test
 * have already put in shared preferences and in the printer, widget and local file repositories.
 * Work that finishes off the main thread is followed by polling with waitFor or waitForSummary.
 * Both sleep and drain the main looper on each round, so that results posted back to the screen
 * can land. setUp registers TestDocuments so that content URIs stored on file records can be
 * opened, queried and deleted.
 */
package com.dorberix.octoremote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.control.SettingsFragment;
import app.db.Widget;
import app.dialogs.HelpDialog;
import app.repository3.LocalFileRepository;
import app.repository3.PrinterRepository;
import app.repository3.WidgetRepository;
import app.util2.FileUtils;
import files.FileRecord;
import model.Printer;
import task.BaseTask;

/**
 * The app's settings as the navigation drawer opens them: summaries, the printer and widget
 * entries, the limit-data warning, clearing the G-code cache, and the settings that apply at once.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private App app;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        // The cast gives access to appComponent, which the tests use to reach the repositories,
        // and to crashLogsEnabled, which the last settings test reads.
        app = (App) RuntimeEnvironment.getApplication();
        // This is the store the preferences write to, so tests read it to confirm that a change
        // was saved.
        preferences = PreferenceManager.getDefaultSharedPreferences(app);
        TestDocuments.register();
    }

    private SettingsActivity open(Intent intent) {
        // setup() carries the activity through create, start and resume, so the fragment is
        // attached and its preferences are built before the test reads them.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private SettingsActivity open() {
        return open(new Intent(app, SettingsActivity.class));
    }

    /**
     * Polls up to 3000 times with a 10 ms sleep, about 30 seconds in all. On each round it idles
     * the main looper so that callbacks posted from worker threads run. The final assert makes a
     * timeout fail with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Uses the same loop as waitFor but compares summary text. String.valueOf turns a null summary
     * into "null" instead of throwing, and assertEquals reports the last summary seen when it
     * times out.
     */
    private static void waitForSummary(String expected, Preference preference) throws InterruptedException {
        for (int i = 0; i < 3000 && !expected.equals(String.valueOf(preference.getSummary())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, String.valueOf(preference.getSummary()));
    }

    /**
     * Adds the printer to both the DAO and the in-memory items list, so the screen finds it
     * whichever one it reads. The id is passed as null, and the printer-entry test reads
     * printer.id afterwards, so it relies on the insert to fill the id in.
     */
    private Printer savePrinter(String name, String url) {
        PrinterRepository printers = app.appComponent.printerRepository();
        Printer printer = new Printer(null, name, url, "KEY", null, "/sockjs/websocket");
        printers.printerDao.insert(printer);
        printers.items.add(printer);
        return printer;
    }

    @Test
    public void summariesShowTheValuesWithTheirUnits() {
        // These summaries come from the default values, each shown with its unit.
        SettingsFragment settings = open().settingsFragment;
        assertEquals("30 min", settings.findPreference(app.getString(R.string.pref_key_temp_cutoff)).getSummary());
        assertEquals("300 °C", settings.findPreference(app.getString(R.string.pref_key_max_temp_tool)).getSummary());
        assertEquals("120 °C", settings.findPreference(app.getString(R.string.pref_key_max_temp_bed)).getSummary());
        assertEquals("20 MB", settings.findPreference(app.getString(R.string.pref_key_gcode_auto_visualize_limit)).getSummary());

        EditTextPreference maxTool = settings.findPreference(app.getString(R.string.pref_key_max_temp_tool));
        // Setting the text through the preference refreshes the summary and stores the string
        // under the literal key "pref_key_max_temp_tool", so the resource key must match that
        // literal.
        maxTool.setText("250");
        assertEquals("250 °C", maxTool.getSummary());
        assertEquals("250", preferences.getString("pref_key_max_temp_tool", null));
    }

    @Test
    public void eachPrinterHasAnEntryThatOpensItsSettings() {
        Printer workshop = savePrinter("Workshop", "http://127.0.0.1:1");
        savePrinter("Garage", "http://127.0.0.1:2");
        SettingsActivity activity = open();

        // The first child of the preference screen is the printers category, and its entries
        // follow the repository order, which puts Workshop first.
        PreferenceCategory printers = (PreferenceCategory) activity.settingsFragment.getPreferenceScreen().getPreference(0);
        assertEquals(2, printers.getPreferenceCount());
        Preference entry = printers.getPreference(0);
        assertEquals("Workshop", entry.getTitle());
        assertEquals("http://127.0.0.1:1", entry.getSummary());

        // The click starts PrinterSettingsActivity with the printer id as a long extra. The -1
        // default makes a missing extra fail the comparison.
        entry.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrinterSettingsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals((long) workshop.id, opened.getLongExtra("com.dorberix.PRINTER_ID", -1));
    }

    @Test
    public void widgetsNoLongerPlacedAreRemoved() {
        WidgetRepository widgets = app.appComponent.widgetRepository();
        // In this environment no app widget with id 42 is placed, so opening settings must drop it
        // from both the list and the table.
        Widget gone = new Widget(42L, app.getString(R.string.widget_type_state), 250, 110);
        widgets.widgetDao.insert(gone);
        widgets.widgets.add(gone);

        open();
        assertTrue(widgets.widgets.isEmpty());
        assertEquals(0, widgets.widgetDao.count());
    }

    @Test
    public void limitingDataWarnsFirst() {
        SettingsFragment settings = open().settingsFragment;
        SwitchPreference limit = settings.findPreference(app.getString(R.string.pref_limit_data));

        // While the warning is still enabled, turning the switch on only opens the dialog and
        // leaves the switch off until the user confirms.
        limit.setChecked(true);
        AlertDialog warning = (AlertDialog) settings.limitDataDialog;
        assertTrue(warning.isShowing());
        assertFalse(limit.isChecked());

        ((CheckBox) warning.findViewById(R.id.limit_data_checkbox)).setChecked(true);
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
        assertTrue(limit.isChecked());
        assertFalse(preferences.getBoolean(app.getString(R.string.pref_show_limit_data_warning), true));

        // Told not to warn again, it does not.
        limit.setChecked(false);
        limit.setChecked(true);
        assertFalse(warning.isShowing());
        assertTrue(limit.isChecked());
    }

    @Test
    public void clearingTheGcodeCacheShowsItsSizeAndDeletesTheFiles() throws Exception {
        File download = new File(app.getCacheDir(), "benchy.gcode");
        // The file holds 2 MiB of zeros. 2 * 1024 * 1024 bytes divided by 1024 twice gives the 2.0
        // that is expected in the summary and in the snackbar.
        Files.write(download.toPath(), new byte[2 * 1024 * 1024]);
        String hash;
        try (FileInputStream in = new FileInputStream(download)) {
            hash = FileUtils.computeSha1(in);
        }
        // The downloads the G-code page keeps: the repository the settings' tasks work on.
        // Read straight from the file: closing a provider's descriptor needs java.io opened to
        // Robolectric on this JDK.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(TestDocuments.uri("benchy.gcode"), () -> {
            // A new stream is opened on every read. Once the file is deleted the supplier returns
            // null, so reads after clearing find no content.
            try {
                return download.exists() ? new FileInputStream(download) : null;
            } catch (IOException e) {
                return null;
            }
        });
        // This first activity is opened only to reach the repository behind the fragment's task
        // runner. The record is added to both the DAO and the list before the second activity
        // opens, so that activity's size scan counts it.
        LocalFileRepository files = open().settingsFragment.taskRunner.files;
        // The record holds the content URI, so deleting it goes through TestDocuments.delete,
        // which removes the cache file. Both hash fields carry the SHA-1 of the file's content.
        FileRecord record = new FileRecord(null, 1L, "benchy.gcode", TestDocuments.uri("benchy.gcode").toString(),
                download.length(), hash, hash);
        files.localFileDao.insert(record);
        files.items.add(record);

        SettingsActivity activity = open();
        Preference clear = activity.settingsFragment.findPreference(app.getString(R.string.pref_key_gcode_clear_storage));
        // The summary changes only after the size scan returns, so it is polled rather than read
        // once.
        waitForSummary(app.getString(R.string.settings_gcode_clear_storage_desc_format, 2.0), clear);

        clear.performClick();
        AlertDialog confirm = (AlertDialog) activity.settingsFragment.clearStorageDialog;
        assertTrue(confirm.isShowing());
        // Confirming the dialog starts the deletion task in the background, and the checks below
        // poll for its results.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The task drops each record from the list before deleting its row, so the row is waited for too.
        waitFor(() -> !download.exists() && files.items.isEmpty() && files.localFileDao.count() == 0);
        waitFor(() -> {
            TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
            // The snackbar formats the freed size as a float, here 2.0f for 2 MiB.
            return text != null && text.getText().toString().equals(app.getString(R.string.settings_gcode_files_deleted, 2.0f));
        });
        // After the deletion the scan runs again and finds nothing, which gives 0.0.
        waitForSummary(app.getString(R.string.settings_gcode_clear_storage_desc_format, 0.0), clear);
    }

    @Test
    public void aDownloadWithOnlyTheServersHashIsCountedAndKept() throws Exception {
        File download = new File(app.getCacheDir(), "cube.gcode");
        // The file is 1 MiB, so the summary should show 1.0.
        Files.write(download.toPath(), new byte[1024 * 1024]);
        String hash;
        try (FileInputStream in = new FileInputStream(download)) {
            hash = FileUtils.computeSha1(in);
        }
        LocalFileRepository files = open().settingsFragment.taskRunner.files;
        // Saved before its hash was worked out: only the server's hash is on the record.
        FileRecord record = new FileRecord(null, 1L, "cube.gcode", download.getPath(), download.length(), hash, null);
        files.localFileDao.insert(record);
        files.items.add(record);

        Preference clear = open().settingsFragment.findPreference(app.getString(R.string.pref_key_gcode_clear_storage));
        waitForSummary(app.getString(R.string.settings_gcode_clear_storage_desc_format, 1.0), clear);
        // The scan counts the record but leaves it in both the list and the table.
        assertTrue(files.items.contains(record));
        assertEquals(1, files.localFileDao.count());
    }

    @Test
    public void aSizeScanEndingAfterThePageIsLeftIsDropped() throws Exception {
        ActivityController<SettingsActivity> controller =
                Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup();
        SettingsFragment fragment = controller.get().settingsFragment;
        // The page is fully torn down before the size scan is started, so the result arrives at a
        // fragment that is gone.
        controller.pause().stop().destroy();

        AtomicBoolean delivered = new AtomicBoolean();
        fragment.taskRunner.execute(new BaseTask.Callback<Long>() {
            @Override
            public void onResult(Long size) {
                delivered.set(true);
                // The result is forwarded to the destroyed fragment's sizeCallback while waitFor
                // idles the main looper. If that throws, the test fails.
                fragment.sizeCallback.onResult(size);
            }
        }, null);
        waitFor(delivered::get);
    }

    @Test
    public void languageRebuildsThePageAndCrashLogsSwitchAtOnce() {
        SettingsActivity activity = open();
        SettingsFragment before = activity.settingsFragment;

        ((ListPreference) before.findPreference(app.getString(R.string.pref_key_language))).setValue("en");
        // Changing the language replaces the fragment in fragment_container. After the looper
        // drains, the activity's field points to the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, activity.settingsFragment);
        assertEquals(activity.settingsFragment, activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));

        // Crash logs start enabled, and switching them off updates App at once, with no restart.
        assertTrue(app.crashLogsEnabled);
        ((SwitchPreference) activity.settingsFragment.findPreference(app.getString(R.string.pref_key_crash_logs))).setChecked(false);
        assertFalse(app.crashLogsEnabled);
    }

    @Test
    public void customControlsEntryOpensTheEditor() {
        SettingsActivity activity = open();
        activity.settingsFragment.findPreference(app.getString(R.string.pref_key_custom_controls)).performClick();
        // The custom controls entry starts EditControlsActivity.
        assertEquals(EditControlsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpEntryOpensTheHelpDialog() {
        SettingsActivity activity = open();
        activity.settingsFragment.findPreference(app.getString(R.string.pref_key_help)).performClick();
        // The help entry shows a HelpDialog right away, with no activity started.
        assertTrue(ShadowDialog.getLatestDialog() instanceof HelpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void errorHandedToTheScreenIsShown() {
        // An error message passed in this extra is shown as an alert message as soon as the screen
        // is created.
        open(new Intent(app, SettingsActivity.class).putExtra("com.dorberix.ERROR_MESSAGE", "The server refused the key"));
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("The server refused the key", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
    }
}
