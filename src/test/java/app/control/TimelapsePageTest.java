/*
 * Exercises MainActivity's timelapse page against a PrinterServer that holds two timelapse files
 * and is saved as the printer before the activity is built. Setup moves the pager to slot 5, waits
 * for both rows, and then waits for any snackbar to go so later snackbar checks see only their own
 * message. The tests cover the sort dialog and its stored preference, a control lock carried into
 * a new activity, deleting a file, and saving capture settings that are then read back from the
 * server's /api/timelapse. rows() reads only the row views currently laid out, and snackbarText
 * reads the snackbar's text view by its id.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.databinding.FragmentGcodeBinding;
import databinding.MainContentBinding;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import printerserver.PrinterServer;

/** The timelapse page (pager slot 5) of MainActivity on a saved printer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TimelapsePageTest {
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    private MainActivity main;
    private TimelapseFragment page;

    @Before
    public void openPage() throws Exception {
        // The names differ in case: with plain case-sensitive comparison "B" sorts before "a", so
        // the name order a, B asserted below does not follow that comparison.
        server.addTimelapse("a-print.mp4", new byte[100]);
        server.addTimelapse("B-print.mp4", new byte[300]);
        // Files are added before start, so the server lists them on the app's first request.
        server.start(0);
        TestPrinters.save(server.url(), KEY);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainContentBinding) main.viewHolder.content).viewPager.setCurrentItem(5);
        // rows() reads laid-out children, so the wait covers both the fragment and its two rows.
        await(() -> main.fragments[5] instanceof TimelapseFragment && rows().size() == 2);
        page = (TimelapseFragment) main.fragments[5];
        // the sign-in message times out first: a bar shown while another is up is held only weakly
        // until that one has gone, and the collector may drop it meanwhile
        for (int i = 0; i < 50 && snackbarText() != null; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @After
    public void stop() {
        server.stop();
    }

    private ListView list() {
        // The fragment is looked up each time rather than taken from page, so this still works
        // after the lock test replaces main.
        return ((TimelapseFragment) main.fragments[5]).binding.files.filesList;
    }

    /** The names the list's rows show, top to bottom. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // getChildCount counts only attached row views, so only rows on screen are read. Both
        // files fit here.
        for (int i = 0; i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.name_label)).getText().toString());
        }
        return names;
    }

    private String snackbarText() {
        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar is on screen, which is the condition the setup loop waits
        // for (at most 50 steps of 100 ms).
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void twoTimelapsesAreListedAndTheSortDialogsChoiceIsKept() throws Exception {
        // sort mode 0 (name) until one is chosen
        assertEquals(List.of("a-print.mp4", "B-print.mp4"), rows());

        page.binding.files.sortButton.performClick();
        assertTrue(page.sortDialog.isShowing());
        // Picks the dialog's second choice, position 1, which must reverse the two rows.
        page.sortDialog.getListView().performItemClick(null, 1, 1);
        await(() -> rows().equals(List.of("B-print.mp4", "a-print.mp4")));

        // The choice is kept as the string form of its position.
        assertEquals("1", PreferenceManager.getDefaultSharedPreferences(main)
                .getString("pref_timelapse_sort_mode", null));
    }

    @Test
    public void aPageOpenedWhileTheControlsAreLockedComesUpLocked() throws Exception {
        ((MainContentBinding) main.viewHolder.content).toolbar.getMenu().performIdentifierAction(R.id.action_control_lock, 0);
        // a new main screen takes the saved lock before the page is created
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((MainContentBinding) main.viewHolder.content).viewPager.setCurrentItem(5);
        await(() -> main.fragments[5] instanceof TimelapseFragment && rows().size() == 2);

        // With the lock on, both saving the settings and deleting a file are disabled.
        assertFalse(((TimelapseFragment) main.fragments[5]).binding.config.saveConfigButton.isEnabled());
        assertFalse(list().getChildAt(0).findViewById(R.id.delete_button).isEnabled());
    }

    @Test
    public void deletingOneLeavesTheOther() throws Exception {
        // Row 0 is "a-print.mp4" in the default name order, so that file is the one deleted.
        list().getChildAt(0).findViewById(R.id.delete_button).performClick();

        await(() -> rows().equals(List.of("B-print.mp4")));
        assertEquals("a-print.mp4 deleted", snackbarText());
    }

    @Test
    public void aSavedModeIsWhatTheServerThenReports() throws Exception {
        FragmentGcodeBinding config = page.binding.config;
        // Spinner position 1 corresponds to the "timed" type the server must report below.
        config.modeSpinner.setSelection(1);
        config.frameRateEdit.setText("30");
        config.intervalEdit.setText("12");
        config.postRollCheckBox.setChecked(true);
        config.postRollEditText.setText("5");
        config.saveConfigButton.performClick();

        // The confirmation snackbar is awaited first, so the app has finished saving before the
        // server is queried.
        await(() -> main.getString(R.string.timelapse_config_saved).equals(snackbarText()));
        // A direct HTTP request with the same key reads what the server stored, independent of
        // anything the page shows.
        try (Response response = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "/api/timelapse").header("X-Api-Key", KEY).build()).execute()) {
            JsonObject reported = JsonParser.parseString(response.body().string()).getAsJsonObject().getAsJsonObject("config");
            assertEquals("timed", reported.get("type").getAsString());
            assertEquals(30, reported.get("fps").getAsInt());
            assertEquals(12, reported.get("interval").getAsInt());
            assertEquals(5, reported.get("postRoll").getAsInt());
            assertTrue(reported.get("capturePostRoll").getAsBoolean());
        }
    }
}
