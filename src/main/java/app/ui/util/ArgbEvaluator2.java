/*
 * Blends two packed ARGB colors for an animator: alpha is interpolated linearly, while red, green
 * and blue are first raised to the power 2.2 to approximate linear light, interpolated there, and
 * then raised to 1/2.2 before being rounded and repacked into an int. A single shared instance is
 * exposed for reuse.
 */
package app.ui.util;

import android.animation.TypeEvaluator;

public class ArgbEvaluator2 implements TypeEvaluator{
    public final static ArgbEvaluator2 INSTANCE = new ArgbEvaluator2();

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Integer startInt = ( Integer ) startValue;
        float startA = (( startInt >> 24 ) & 0xFF) / 255f;
        // Working in linear light shifts midpoints: halfway between black and white gives 0.5,
        // which converts back to about 0.73 and packs as 186 rather than 128.
        float startR = ( float ) Math.pow(((startInt >> 16) & 0xff)/255f, 2.2);
        float startG = ( float ) Math.pow(((startInt >> 8) & 0xff)/255f, 2.2);
        float startB = ( float ) Math.pow((startInt & 0xff)/255f, 2.2);
        Integer endInt = (Integer) endValue;
        float endR = ( float ) Math.pow(((endInt >> 16) & 0xff)/255f, 2.2);
        float endG = ( float ) Math.pow(((endInt >> 8) & 0xff)/255f, 2.2);
        float endB = ( float ) Math.pow((endInt & 0xff)/255f, 2.2);
        float endA = (( endInt >> 24 ) & 0xFF) / 255f;

        endA = (endA - startA) * fraction + startA;
        endR = (endR - startR) * fraction + startR;
        endG = (endG - startG) * fraction + startG;
        endB = (endB - startB) * fraction + startB;

        endR = ( float ) Math.pow(endR, 1/2.2);
        endG = ( float ) Math.pow(endG, 1/2.2);
        endB = ( float ) Math.pow(endB, 1/2.2);

        Integer result = 0;
        result |= Math.round(endA * 255f) << 24;
        result |= Math.round(endR * 255) << 16;
        result |= Math.round(endG * 255) << 8;
        result |= Math.round(endB * 255);
        return result;
    }
}
