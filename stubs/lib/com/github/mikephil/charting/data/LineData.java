/*
 * Small replacement of MPAndroidChart's LineData, written for this project because no registry here
 * serves that library. The data sets a LineChart draws, and their common bounds.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> dataSets = new ArrayList<>();
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineData() {
        notifyDataChanged();
    }

    public void addDataSet(ILineDataSet d) {
        if (d == null) {
            return;
        }
        include(d);
        dataSets.add(d);
    }

    /**
     * The list itself: changes to it take effect in the bounds at the next notifyDataChanged.
     */
    public List<ILineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Recomputes the bounds from the data sets, after their entries or the list changed.
     */
    public void notifyDataChanged() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet d : dataSets) {
            include(d);
        }
    }

    private void include(ILineDataSet d) {
        if (d.getEntryCount() == 0) {
            return;
        }
        xMin = Math.min(xMin, d.getXMin());
        xMax = Math.max(xMax, d.getXMax());
        yMin = Math.min(yMin, d.getYMin());
        yMax = Math.max(yMax, d.getYMax());
    }

    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet d : dataSets) {
            count += d.getEntryCount();
        }
        return count;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
