/*
 * Small replacement of MPAndroidChart's Utils, written for this project because no registry here
 * serves that library. Only the members the app and this replacement call.
 */
package com.github.mikephil.charting.utils;

import android.content.Context;

public final class Utils {
    private static float density = 1f;

    private Utils() {
    }

    /**
     * Reads the screen density, which dp sizes (text, line widths) are converted with.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }
}
