/*
 * A span that draws and measures text with a given Typeface object rather than a family name. Both
 * draw and measure states go through the same static helper, so measured widths match the drawn
 * glyphs. Styles the old typeface had but the new one lacks are simulated on the paint.
 */
package app.text2;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {
    public final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    public static void applyTypeface(Paint paint, Typeface tf) {
        int oldStyle;

        // A paint with no typeface counts as style 0, which means nothing is simulated.
        Typeface old = paint.getTypeface();
        if (old == null) {
            oldStyle = 0;
        } else {
            oldStyle = old.getStyle();
        }

        // Emulate the styles of the previous typeface that the new one lacks
        int fake = oldStyle & ~tf.getStyle();
        // For example, an old BOLD_ITALIC (3) and a new BOLD (1) give fake = 3 & ~1 = 2, so only
        // italic is simulated.
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants the glyphs to the right to stand in for italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
    }

}
