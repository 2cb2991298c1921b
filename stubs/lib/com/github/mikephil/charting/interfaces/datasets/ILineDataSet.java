/*
 * Small replacement of MPAndroidChart's ILineDataSet, written for this project because no registry
 * here serves that library. What LineData and LineChart read from a line's data set.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    float getXMin();

    float getXMax();

    float getYMin();

    float getYMax();

    int getColor();

    /** Line width in dp. */
    float getLineWidth();

    boolean isDrawValuesEnabled();
}
