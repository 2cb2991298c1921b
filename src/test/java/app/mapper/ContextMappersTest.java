/*
 * Feeds TemperatureChartMapper and TimelapseMapper with entities that Gson parses from JSON in the
 * server's response shapes, using the Robolectric application as the Context for their resources.
 * The chart test builds a ChartState from one history, merges a second history into the same
 * state, and then applies a single current reading. The timelapse tests check how each mode, its
 * status text and its files are mapped, including a date that cannot be read and a time of 12:30.
 */
package app.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dorberix.octoremote.entity.temperature.PrinterEntity;
import com.dorberix.octoremote.entity.timelapse.TimelapseEntity;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.List;

import chart.ChartState;
import timelapse.ModeSetting;

/** The mappers that read resources, fed with entities parsed from JSON shaped as the server sends it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContextMappersTest {
    /**
     * The mappers read strings such as "Tool 0 actual" and "off" from resources through this
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    /**
     * The entries are wrapped in a full temperature object, so Gson goes through PrinterEntity
     * exactly as it would for a server reply, and only the history list is returned.
     */
    private List<PrinterEntity.Temp.History> history(String entries) {
        // GET api/printer?history=true&exclude=state,sd
        return gson.fromJson("{\"temperature\":{\"tool0\":{\"actual\":200.1,\"target\":200.0,\"offset\":0},"
                + "\"history\":[" + entries + "]}}", PrinterEntity.class).temperature.history;
    }

    @Test
    public void temperatureChartSeries() {
        TemperatureChartMapper mapper = new TemperatureChartMapper(context);
        // Passing null for the state makes the mapper build a new chart.
        ChartState chart = mapper.updateChart(null, history(
                "{\"time\":1700000000,\"tool0\":{\"actual\":20.5,\"target\":0.0},\"bed\":{\"actual\":21.0,\"target\":60.0}},"
                + "{\"time\":1700000010,\"tool0\":{\"actual\":25.0,\"target\":200.0},\"bed\":{\"actual\":30.0,\"target\":60.0}}"));

        // The first entry's time becomes the start, and x is counted in seconds from it:
        // 1700000010 - 1700000000 = 10.
        assertEquals(1700000000L, chart.startTime);
        assertEquals(8, chart.dataSets.size());
        assertEquals("Tool 0 actual", chart.dataSets.get(0).getLabel());
        Entry second = chart.dataSets.get(0).getEntries().get(1);
        assertEquals(10f, second.getX(), 0f);
        assertEquals(25f, second.getY(), 0f);
        // Data set 5 holds the bed target, 60 in the first entry.
        assertEquals(60f, chart.dataSets.get(5).getEntries().get(0).getY(), 0f);
        // no chamber in the history: plotted at 0
        assertEquals(0f, chart.dataSets.get(6).getEntries().get(1).getY(), 0f);

        // a later history merges by x and keeps the point already plotted at the same x
        mapper.updateChart(chart, history(
                "{\"time\":1700000010,\"tool0\":{\"actual\":99.0,\"target\":200.0}},"
                + "{\"time\":1700000020,\"tool0\":{\"actual\":40.0,\"target\":200.0}}"));
        // Three entries result, not four: x 10 keeps its 25 rather than taking the new 99, and x
        // 20 is added after it.
        LineDataSet tool0 = chart.dataSets.get(0);
        assertEquals(3, tool0.getEntryCount());
        assertEquals(25f, tool0.getEntryForIndex(1).getY(), 0f);
        assertEquals(20f, tool0.getEntryForIndex(2).getX(), 0f);

        PrinterEntity.Temp temp = gson.fromJson("{\"temperature\":{\"tool0\":{\"actual\":200.14,\"target\":0.0,\"offset\":-5}}}",
                PrinterEntity.class).temperature;
        // The reading of 200.14 is shown as "200.1", a 0.0 target as "off" and an offset of -5 as
        // "-5". One point is also added to tool 0's series, so it grows from 3 to 4 entries.
        mapper.applyTemp(chart, temp);
        assertEquals("200.1", chart.tool0ActualText);
        assertEquals("off", chart.tool0TargetText);
        assertEquals("-5", chart.tool0OffsetText);
        assertEquals(4, tool0.getEntryCount());
    }

    @Test
    public void timelapseSettingsAndFiles() {
        TimelapseMapper mapper = new TimelapseMapper(context);
        // GET api/timelapse?unrendered=true
        ModeSetting timed = mapper.toViewModel(gson.fromJson("{\"config\":{\"type\":\"timed\",\"postRoll\":0,\"fps\":25,"
                + "\"interval\":10,\"capturePostRoll\":true},\"enabled\":true,\"files\":["
                + "{\"name\":\"a.mp4\",\"size\":\"1.2MB\",\"bytes\":1234567,\"date\":\"2024-03-01 14:05\",\"url\":\"/downloads/timelapse/a.mp4\"},"
                + "{\"name\":\"b.mp4\",\"size\":\"5B\",\"bytes\":5,\"date\":\"yesterday\",\"url\":\"/downloads/timelapse/b.mp4\"}],"
                + "\"unrendered\":[]}", TimelapseEntity.class));

        // The type "timed" maps to mode 1, and the interval is kept as the text "10", which also
        // appears in the status.
        assertEquals(1, timed.mode);
        assertEquals("10", timed.interval);
        assertTrue(timed.capturePostRoll);
        assertEquals("Timed (10 sec)", timed.status);
        assertEquals(2, timed.files.size());
        // The size comes from the numeric "bytes" field, not from the "1.2MB" text.
        assertEquals(1234567L, timed.files.get(0).size);
        // a date the pattern can't read keeps the file's slot, empty
        assertNull(timed.files.get(1));

        ModeSetting zchange = mapper.toViewModel(gson.fromJson("{\"config\":{\"type\":\"zchange\",\"postRoll\":5,\"fps\":30,"
                + "\"retractionZHop\":0.4},\"files\":[]}", TimelapseEntity.class));
        // The type "zchange" maps to mode 2, and zHop is the text form of "retractionZHop".
        assertEquals(2, zchange.mode);
        assertEquals("0.4", zchange.zHop);
        assertEquals("On Z change", zchange.status);
    }

    @Test
    public void aTimelapseRenderedAtHalfPastTwelveIsDatedNoonNotMidnight() {
        // The file's time is 12:30, and the assertions require hour of day 12, so it must not be
        // read as half past midnight.
        ModeSetting setting = new TimelapseMapper(context).toViewModel(gson.fromJson("{\"config\":{\"type\":\"timed\","
                + "\"interval\":10},\"files\":[{\"name\":\"noon.mp4\",\"bytes\":5,\"date\":\"2024-03-01 12:30\","
                + "\"url\":\"/downloads/timelapse/noon.mp4\"}]}", TimelapseEntity.class));

        // The parsed date is read back in the default time zone through a Calendar.
        Calendar date = Calendar.getInstance();
        date.setTime(setting.files.get(0).date);
        assertEquals(12, date.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, date.get(Calendar.MINUTE));
        assertEquals(1, date.get(Calendar.DAY_OF_MONTH));
    }
}
