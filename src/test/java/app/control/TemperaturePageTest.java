/*
 * Opens MainActivity's temperature page on a connected printer that has already ticked twice, then
 * checks each heater row's TemperatureControlView against the server. A target, offset or preset
 * set on a row should show up as a command in the server's terminal log and then as the row's
 * hint. The tests also check the chart's actual and target lines and that locked controls stay
 * disabled. Setup waits until the fragment holds three rows, so row can find tool 0 and the bed,
 * numbered -1.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;


import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.rengwuxian.materialedittext.MaterialEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import databinding.MainContentBinding;
import printerserver.PrinterServer;
import ui.control.TemperatureControlView;

/** The temperature page (pager slot 1) of MainActivity on a saved printer, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TemperaturePageTest {
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * A new server per test; openPage starts it, connects the printer and ticks it before the app
     * loads.
     */
    private final PrinterServer server = new PrinterServer(KEY);
    /**
     * Set once slot 1 holds a TemperatureFragment with three rows.
     */
    private TemperatureFragment page;

    @Before
    public void openPage() throws Exception {
        server.start(0);
        server.connectPrinter();
        // Two ticks before the app starts leave history entries that the chart later shows.
        server.tick();
        server.tick();
        TestPrinters.save(server.url(), KEY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so the pager exists before slot 1 is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ((MainContentBinding) main.viewHolder.content).viewPager.setCurrentItem(1);
        // The fragment is created lazily and builds its rows once the profile arrives, so both are
        // polled.
        await(() -> main.fragments[1] instanceof TemperatureFragment
                && ((TemperatureFragment) main.fragments[1]).tools.size() == 3);
        page = (TemperatureFragment) main.fragments[1];
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Rows in rebuildTools' order: tool 0, bed, chamber (the stand-in's default profile). */
    private TemperatureControlView row(int toolNumber) {
        // Matches on the row's tool number, where -1 is the bed row, as the commands below show.
        for (TemperatureControlView view : page.tools) {
            if (view.getToolNumber() == toolNumber) return view;
        }
        // Fails the test at once instead of returning null for a missing heater.
        throw new AssertionError("no row for tool " + toolNumber);
    }

    private static void setTarget(TemperatureControlView row, String text) {
        ((EditText) row.binding.targetEditText).setText(text);
        ((Button) row.binding.targetSetButton).performClick();
    }

    /**
     * The hint shows the value the server reported, so it changes only after a round trip; null
     * means no hint yet.
     */
    private static String targetHint(TemperatureControlView row) {
        CharSequence hint = ((EditText) row.binding.targetEditText).getHint();
        return hint == null ? null : hint.toString();
    }

    @Test
    public void toolAndBedTargetsAreSentAndShownOnceTheServerReportsThem() throws Exception {
        setTarget(row(0), "200");
        // Waiting on the hint makes sure the server has applied the target before the next row is
        // set.
        await(() -> "200".equals(targetHint(row(0))));
        setTarget(row(-1), "60");
        await(() -> "60".equals(targetHint(row(-1))));

        // The tool target goes out as M104 with its tool index, the bed target as M140.
        assertTrue(server.terminalLog().contains("Send: M104 T0 S200"));
        assertTrue(server.terminalLog().contains("Send: M140 S60"));
        // the sent input is cleared
        assertEquals("", ((EditText) row(0).binding.targetEditText).getText().toString());
    }

    @Test
    public void aTargetOverTheMaximumShowsTheRowsErrorAndSendsNothing() throws Exception {
        // 301 is over the 300 degree limit, so the row shows an error.
        setTarget(row(0), "301");
        // Waits a fixed time and then idles, because this test checks that no command arrives,
        // which cannot be polled for.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Max 300\u2103", String.valueOf(((MaterialEditText) row(0).binding.targetEditText).getError()));
        assertFalse(server.terminalLog().stream().anyMatch(line -> line.contains("M104")));
    }

    @Test
    public void theChartGetsAnActualAndATargetLinePerHeaterFromTheHistory() throws Exception {
        LineChart chart = (LineChart) page.binding.temperatureChart.content;
        // Six data sets: an actual line and a target line for each of the three heaters.
        await(() -> chart.getData() != null && chart.getData().getDataSetCount() == 6);

        LineData data = chart.getData();
        Set<String> labels = new HashSet<>();
        for (ILineDataSet set : data.getDataSets()) {
            labels.add(set.getLabel());
            // the two ticks' history entries and the current reading, from the history's origin
            assertTrue(set.getEntryCount() >= 3);
            // The first entry's x is 0, because x values are measured from the start of the
            // history.
            assertEquals(0f, set.getEntryForIndex(0).getX(), 0f);
        }
        assertEquals(6, labels.size());
    }

    @Test
    public void aPresetSendsItsTargetForTheRowAndOffSendsZero() throws Exception {
        // Each row has to have its two presets loaded before the menu is read.
        await(() -> row(0).presets.size() == 2 && row(-1).presets.size() == 2);
        ((Button) row(0).binding.targetPresetButton).performClick();
        Menu menu = row(0).presetMenu.getMenu();
        MenuItem pla = null;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().contains("PLA")) pla = menu.getItem(i);
        }
        // Picking the PLA preset sets tool 0's target, which the hint then shows as 180.
        menu.performIdentifierAction(pla.getItemId(), 0);
        await(() -> "180".equals(targetHint(row(0))));
        // Runs the bed row's menu item with id -1 without opening the menu, which sends a zero
        // target, M140 S0.
        row(-1).presetMenu.getMenu().performIdentifierAction(-1, 0);
        await(() -> server.terminalLog().contains("Send: M140 S0"));

        assertTrue(server.terminalLog().contains("Send: M104 T0 S180"));
    }

    @Test
    public void anOffsetSetOnARowReachesTheServer() throws Exception {
        ((EditText) row(-1).binding.offsetEditText).setText("-5");
        ((Button) row(-1).binding.offsetSetButton).performClick();
        // the hint is the offset the server reports after the refresh
        await(() -> "-5".equals(String.valueOf(((EditText) row(-1).binding.offsetEditText).getHint())));

        // After sending, the typed offset is cleared and the value only shows as the hint.
        assertEquals("", ((EditText) row(-1).binding.offsetEditText).getText().toString());
    }

    @Test
    public void lockedControlsStayDisabledThroughTheNextPushUpdate() throws Exception {
        LineChart chart = (LineChart) page.binding.temperatureChart.content;
        await(() -> chart.getData() != null && chart.getData().getDataSetCount() == 6);
        ((MainContentBinding) ((MainActivity) page.getActivity()).viewHolder.content).toolbar.getMenu()
                .performIdentifierAction(R.id.action_control_lock, 0);
        // Counts the entries before the tick, so the wait below proves that a pushed update
        // arrived after the lock.
        int entries = chart.getData().getDataSets().get(0).getEntryCount();

        server.tick();
        await(() -> chart.getData().getDataSets().get(0).getEntryCount() > entries);
        // No row's set buttons were enabled again by that update.
        for (TemperatureControlView row : page.tools) {
            assertFalse(((Button) row.binding.targetSetButton).isEnabled());
            assertFalse(row.binding.offsetSetButton.isEnabled());
        }
    }
}
