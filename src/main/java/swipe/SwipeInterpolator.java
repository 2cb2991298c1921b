/*
 * Maps animation progress in 0 to 1 to a slide value in one of two ways. Mode 0 is a quadratic
 * ease-out scaled by factor. Every other mode accelerates, holds a constant speed, then
 * decelerates evenly, and ends at exactly 1.
 */
package swipe;

import android.view.animation.Interpolator;

public class SwipeInterpolator implements Interpolator {

    public final int mode;
    public float factor;

    public SwipeInterpolator(float factor, int mode) {
        this.mode = mode;
        // Only mode 1 clamps factor to the range 0 to 0.5; other modes keep it as given.
        switch (mode) {
            case 1:
                if (factor > 0.5f) {
                    this.factor = 0.5f;
                    return;
                } else if (factor < 0.0f) {
                    this.factor = 0.0f;
                    return;
                } else {
                    this.factor = factor;
                    return;
                }
            default:
                this.factor = factor;
                return;
        }
    }

    @Override
    public float getInterpolation(float input) {
        float result;
        switch (this.mode) {
            case 0:
                // With factor 0.15, progress 0.5 gives 0.15 × 0.75 = 0.1125, and progress 1 gives
                // 0.15.
                return this.factor * (1.0f - ((1.0f - input) * (1.0f - input)));
            default:
                float a = this.factor;
                float p = 1.0f - a;
                // a is the length of the acceleration and deceleration spans and m sets the peak
                // speed. With a = 0.25, m ≈ 5.33, progress 0.25 gives about 0.167, and progress 1
                // gives 1.
                float m = 1.0f / (a * p);
                if (input < a) {
                    result = ((0.5f * m) * input) * input;
                    break;
                } else if (input < p) {
                    result = (0.5f * m * a * a) + ((m * a) * (input - a));
                    break;
                } else {
                    float q = input - p;
                    result = ((m * a) * q) + (((1.0f - (2.0f * a)) * (m * a)) + (((0.5f * m) * a) * a)) - (((0.5f * m) * q) * q);
                    break;
                }
        }
        return result;
    }
}
