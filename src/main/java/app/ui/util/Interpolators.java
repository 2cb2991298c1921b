/*
 * Holds one static instance of each common animation interpolator for any caller to reuse, plus
 * two unclamped linear interpolation helpers for ints and floats.
 */
package app.ui.util;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class Interpolators {
    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
    public static final TimeInterpolator linearOutSlowInInterpolator =
            new LinearOutSlowInInterpolator();
    public static final TimeInterpolator fastOutLinearInInterpolator =
            new FastOutLinearInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    public static int lerpInt(int start, int end, float progress){
        // The scaled difference is rounded before start is added, so lerpInt(0, 10, 0.25) gives 3
        // because 2.5 rounds up. Progress outside 0..1 overshoots.
        return Math.round(progress * (end - start)) + start;
    }

    public static float lerpFloat(float a, float b, float t){
        // This is the same blend as FormatUtils.mix and is likewise unclamped.
        return (b - a) * t + a;
    }
}
