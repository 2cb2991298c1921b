/*
 * Turns printer temperature data into MPAndroidChart line series and display text held in a
 * ChartState, and turns server temperature profiles into presets. updateChart builds eight data
 * sets from a history list the first time it is called, fixing chart.startTime from the first
 * sample. On later calls it merges new history points into the existing series by x. applyTemp and
 * applyHistory replace each absent heater with zeros and pass the values to
 * applyTemperatureValues, which writes the text fields and, once data sets exist, appends one live
 * point per series. Series order is fixed everywhere: tool0, tool1, bed and chamber, each as
 * actual then target, at indices 0 to 7.
 */
package app.mapper;

import android.content.Context;
import android.graphics.Color;

import com.dorberix.octoremote.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.dorberix.octoremote.entity.settings.SettingsEntity;
import com.dorberix.octoremote.entity.temperature.PrinterEntity;

import app.temperature.TemperaturePreset;
import app.ui.util.FormatUtils;
import app.util.ValueConverters;
import chart.ChartState;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class TemperatureChartMapper {
    /**
     * Used to resolve the string and color resource ids passed to createDataSet.
     */
    public Context context;

    public TemperatureChartMapper(Context context) {
        this.context = context;

        // Initializes MPAndroidChart's Utils with this context before any data set is built.
        Utils.init(this.context);
    }

    /**
     * Returns eight parallel entry lists in the fixed series order, one entry per sample in each
     * list. A heater missing from a sample contributes 0 for both its actual and target values, so
     * all eight lists stay the same length.
     */
    public final List<LinkedList<Entry>> buildHistorySeries(List<PrinterEntity.Temp.History> ts, long x) {
        List<LinkedList<Entry>> ps = new ArrayList<>();

        for (int i = 0; i < 8; i++)
            ps.add(new LinkedList<Entry>());

        for (PrinterEntity.Temp.History t : ts) {
            // x is the sample time minus the origin, for example 1700000123 - 1700000000 = 123;
            // the remainder keeps its magnitude below 1E07, where a float still resolves whole
            // units, and a sample older than the origin gives a negative x.
            float time = (float) ((t.time - x) % 1E07);

            ps.get(0).add(new Entry(time, t.tool0 == null ? 0 : t.tool0.actual));
            ps.get(1).add(new Entry(time, t.tool0 == null ? 0 : t.tool0.target));

            ps.get(2).add(new Entry(time, t.tool1 == null ? 0 : t.tool1.actual));
            ps.get(3).add(new Entry(time, t.tool1 == null ? 0 : t.tool1.target));

            ps.get(4).add(new Entry(time, t.bed == null ? 0 : t.bed.actual));
            ps.get(5).add(new Entry(time, t.bed == null ? 0 : t.bed.target));

            ps.get(6).add(new Entry(time, t.chamber == null ? 0 : t.chamber.actual));
            ps.get(7).add(new Entry(time, t.chamber == null ? 0 : t.chamber.target));
        }

        return ps;
    }

    /**
     * title and color are resource ids. alpha (0 to 255) replaces the color's own alpha;
     * updateChart passes 255 for actual lines and 112 for target lines, so a target is drawn as a
     * fainter copy of its heater's color.
     */
    public final LineDataSet createDataSet(List<Entry> ps, int title, int color, int alpha) {
        LineDataSet set = new LineDataSet(ps, context.getString(title));
        int c = ContextCompat.getColor(context, color);
        set.setColor(Color.argb(alpha, Color.red(c), Color.green(c), Color.blue(c)));
        set.setDrawValues(false);
        set.setLineWidth(1.5f);
        return set;
    }

    /**
     * Actual values are shown with one decimal, targets through formatOptionalDecimal with none,
     * and offsets with none. The chart points use the raw floats, not the formatted text.
     */
    public final void applyTemperatureValues(
            ChartState chartState,
            float tool0Actual, float tool0Target, float tool0Offset,
            float tool1Actual, float tool1Target, float tool1Offset,
            float bedActual, float bedTarget, float bedOffset,
            float chamberActual, float chamberTarget, float chamberOffset) {

        String tool0ActualString = FormatUtils.formatDecimal(tool0Actual, 1);
        String tool0TargetString = FormatUtils.formatOptionalDecimal(tool0Target, 0);
        String tool0OffsetString = FormatUtils.formatDecimal(tool0Offset, 0);

        chartState.tool0ActualText = tool0ActualString;
        chartState.tool0TargetText = tool0TargetString;
        chartState.tool0OffsetText = tool0OffsetString;

        String tool1ActualString = FormatUtils.formatDecimal(tool1Actual, 1);
        String tool1TargetString = FormatUtils.formatOptionalDecimal(tool1Target, 0);
        String tool1OffsetString = FormatUtils.formatDecimal(tool1Offset, 0);

        chartState.tool1ActualText = tool1ActualString;
        chartState.tool1TargetText = tool1TargetString;
        chartState.tool1OffsetText = tool1OffsetString;

        String bedActualString = FormatUtils.formatDecimal(bedActual, 1);
        String bedTargetString = FormatUtils.formatOptionalDecimal(bedTarget, 0);
        String bedOffsetString = FormatUtils.formatDecimal(bedOffset, 0);

        chartState.bedActualText = bedActualString;
        chartState.bedTargetText = bedTargetString;
        chartState.bedOffsetText = bedOffsetString;

        String chamberActualString = FormatUtils.formatDecimal(chamberActual, 1);
        String chamberTargetString = FormatUtils.formatOptionalDecimal(chamberTarget, 0);
        String chamberOffsetString = FormatUtils.formatDecimal(chamberOffset, 0);

        chartState.chamberActualText = chamberActualString;
        chartState.chamberTargetText = chamberTargetString;
        chartState.chamberOffsetText = chamberOffsetString;

        // Before updateChart has built the data sets, only the text fields change. After that, the
        // code assumes exactly eight data sets in the fixed order.
        if (chartState.hasDataSets()) {
            Date now = new Date();
            // Converts wall-clock milliseconds to seconds so x is on the same scale as startTime:
            // 1700000123456 ms becomes 1700000123, and minus a startTime of 1700000000 gives x =
            // 123.
            float x = (float) ((now.getTime() / 1000L - chartState.startTime) % 1E07);

            chartState.dataSets.get(0).addEntry(new Entry(x, tool0Actual));
            chartState.dataSets.get(1).addEntry(new Entry(x, tool0Target));
            chartState.dataSets.get(2).addEntry(new Entry(x, tool1Actual));
            chartState.dataSets.get(3).addEntry(new Entry(x, tool1Target));
            chartState.dataSets.get(4).addEntry(new Entry(x, bedActual));
            chartState.dataSets.get(5).addEntry(new Entry(x, bedTarget));
            chartState.dataSets.get(6).addEntry(new Entry(x, chamberActual));
            chartState.dataSets.get(7).addEntry(new Entry(x, chamberTarget));
        }
    }

    /**
     * A null sample leaves the chart untouched. A null heater inside it is reported as 0 actual, 0
     * target and 0 offset.
     */
    public void applyHistory(ChartState chart, PrinterEntity.Temp.History temp) {
        if (temp == null) {
            return;
        }

        applyTemperatureValues(
                chart,
                temp.tool0 == null ? 0 : temp.tool0.actual,
                temp.tool0 == null ? 0 : temp.tool0.target,
                temp.tool0 == null ? 0 : temp.tool0.offset,
                temp.tool1 == null ? 0 : temp.tool1.actual,
                temp.tool1 == null ? 0 : temp.tool1.target,
                temp.tool1 == null ? 0 : temp.tool1.offset,
                temp.bed == null ? 0 : temp.bed.actual,
                temp.bed == null ? 0 : temp.bed.target,
                temp.bed == null ? 0 : temp.bed.offset,
                temp.chamber == null ? 0 : temp.chamber.actual,
                temp.chamber == null ? 0 : temp.chamber.target,
                temp.chamber == null ? 0 : temp.chamber.offset
        );
    }

    /**
     * Same mapping as applyHistory, but for the current-temperature entity rather than a history
     * sample.
     */
    public void applyTemp(ChartState chart, PrinterEntity.Temp temp) {
        if (temp == null) {
            return;
        }

        applyTemperatureValues(
                chart,
                temp.tool0 == null ? 0 : temp.tool0.actual,
                temp.tool0 == null ? 0 : temp.tool0.target,
                temp.tool0 == null ? 0 : temp.tool0.offset,
                temp.tool1 == null ? 0 : temp.tool1.actual,
                temp.tool1 == null ? 0 : temp.tool1.target,
                temp.tool1 == null ? 0 : temp.tool1.offset,
                temp.bed == null ? 0 : temp.bed.actual,
                temp.bed == null ? 0 : temp.bed.target,
                temp.bed == null ? 0 : temp.bed.offset,
                temp.chamber == null ? 0 : temp.chamber.actual,
                temp.chamber == null ? 0 : temp.chamber.target,
                temp.chamber == null ? 0 : temp.chamber.offset
        );
    }

    public ChartState updateChart(ChartState chart, List<PrinterEntity.Temp.History> history) {
        if (chart == null) {
            chart = new ChartState();
        }

        if (!chart.hasDataSets()) {
            // With no data sets and no history, the chart is returned empty, and later live
            // updates only set text until a non-empty history arrives.
            if (history == null || history.isEmpty())
                return chart;

            // The first sample's time becomes the x origin for every later history merge and live
            // point, so all series share one time axis.
            chart.startTime = history.get(0).time;
            List<LinkedList<Entry>> ps = this.buildHistorySeries(history, chart.startTime);
            List<LineDataSet> ts = chart.dataSets;

            ts.add(this.createDataSet(ps.get(0), R.string.tool_0_actual, R.color.tool_0, 255));
            ts.add(this.createDataSet(ps.get(1), R.string.tool_0_target, R.color.tool_0, 112));

            ts.add(this.createDataSet(ps.get(2), R.string.tool_1_actual, R.color.tool_1, 255));
            ts.add(this.createDataSet(ps.get(3), R.string.tool_1_target, R.color.tool_1, 112));

            ts.add(this.createDataSet(ps.get(4), R.string.bed_actual, R.color.bed, 255));
            ts.add(this.createDataSet(ps.get(5), R.string.bed_target, R.color.bed, 112));

            ts.add(this.createDataSet(ps.get(6), R.string.chamber_actual, R.color.chamber,255));
            ts.add(this.createDataSet(ps.get(7), R.string.chamber_target, R.color.chamber,112));
        }
        else if (history != null) {
            List<LinkedList<Entry>> ps = this.buildHistorySeries(history, chart.startTime);

            for (int index = 0; index < 8; index++) {
                LineDataSet s = (LineDataSet) chart.dataSets.get(index);
                LinkedList<Entry> ss = ps.get(index);

                // Only series whose entry list is a LinkedList are merged; any other series keeps
                // its points unchanged.
                if ((s.getEntries() instanceof LinkedList)) {
                    LinkedList<Entry> es = (LinkedList<Entry>) s.getEntries();

                    // merge existing and new points ordered by x, keeping the existing point on equal x
                    LinkedList<Entry> ys = new LinkedList<>();
                    // Assumes both lists are ascending by x. For existing x 1, 3 and new x 2, 3,
                    // 4, the result is 1, 2, 3 (the existing point), 4. Polling empties the data
                    // set's current list, which is why setEntries must install ys afterwards.
                    while (!es.isEmpty() && !ss.isEmpty()) {
                        if (es.peek().getX() == ss.peek().getX()) {
                            ys.add(es.poll());
                            ss.poll();
                        } else if (es.peek().getX() < ss.peek().getX()) {
                            ys.add(es.poll());
                        } else {
                            ys.add(ss.poll());
                        }
                    }

                    if (!es.isEmpty()) {
                        ys.addAll(es);
                    }

                    if (!ss.isEmpty()) {
                        ys.addAll(ss);
                    }

                    // notifyDataSetChanged lets the data set recompute its bounds from the
                    // replaced entries.
                    s.setEntries(ys);
                    s.notifyDataSetChanged();
                }
            }
        }

        return chart;
    }

    /**
     * The server's temperature profiles as presets, in their order; a missing target is 0.
     */
    public List<TemperaturePreset> toViewModel(SettingsEntity settings) {
        List<TemperaturePreset> presets = new ArrayList<>();
        // A null settings object, temperature block or profile list gives an empty preset list
        // instead of an error.
        if (settings == null || settings.temperature == null || settings.temperature.profiles == null) {
            return presets;
        }
        for (SettingsEntity.Temperature.Profile p : settings.temperature.profiles) {
            presets.add(new TemperaturePreset(p.name, ValueConverters.toInt(p.extruder),
                    ValueConverters.toInt(p.bed), ValueConverters.toInt(p.chamber)));
        }
        return presets;
    }
}
