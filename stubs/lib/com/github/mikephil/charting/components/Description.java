/*
 * Small replacement of MPAndroidChart's Description, written for this project because no registry
 * here serves that library. The app only turns it off, and no text is ever set, so LineChart draws
 * none.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
