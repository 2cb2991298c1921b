package chart;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The temperature page's state: the text of each heater's actual, target and offset values, and
 * the chart series. dataSets holds actual and target series of tool 0, tool 1, bed and chamber,
 * in that order, with x in seconds since startTime; data is what the chart draws of them.
 */
public class ChartState implements Cloneable {
    public String tool0ActualText;
    public String tool0TargetText;
    public String tool0OffsetText;
    public String tool1ActualText;
    public String tool1TargetText;
    public String tool1OffsetText;
    public String bedActualText;
    public String bedTargetText;
    public String bedOffsetText;
    public String chamberActualText;
    public String chamberTargetText;
    public String chamberOffsetText;
    public long startTime;
    public List<LineDataSet> dataSets = new ArrayList<>();
    public LineData data = new LineData();

    public boolean hasDataSets() {
        return !dataSets.isEmpty();
    }

    /**
     * A copy of the texts that shares the series.
     */
    @Override
    public ChartState clone() {
        try {
            return (ChartState) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
