/*
 * Small replacement of MPAndroidChart's Legend, written for this project because no registry here
 * serves that library. The row of data set colours and labels under the plot.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    private boolean wordWrapEnabled;

    /**
     * With word wrap, entries that do not fit go on to further rows; else they are cut off.
     */
    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
