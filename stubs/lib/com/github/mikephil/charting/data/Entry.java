/*
 * Small replacement of MPAndroidChart's Entry, written for this project because no registry here
 * serves that library. One point of a data set.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
