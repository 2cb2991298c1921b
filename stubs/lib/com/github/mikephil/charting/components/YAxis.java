/*
 * Small replacement of MPAndroidChart's YAxis, written for this project because no registry here
 * serves that library. A vertical axis, left or right of the plot.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
