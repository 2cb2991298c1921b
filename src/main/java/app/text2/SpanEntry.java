/*
 * Describes one span to place from start to end in some text, together with its span flags. Which
 * payload field is filled depends on the constructor: icon text with an IconFont, a
 * ParcelableSpan, or a CharacterStyle. The other payload fields stay null.
 */
package app.text2;

import android.text.ParcelableSpan;
import android.text.style.CharacterStyle;

import app.icons.IconFont;

public class SpanEntry {
    public int start, end, flags;
    public String text;
    public IconFont style;
    public ParcelableSpan parcelableSpan;
    public CharacterStyle characterStyle;

    public SpanEntry(int start, int end, String text, IconFont style) {
        // Icon entries always get this fixed flags value, while the other two constructors take
        // flags from the caller.
        flags = 33;
        this.start = start;
        this.end = end;
        this.text = text;
        this.style = style;
    }

    /**
     * Only parcelableSpan is set, so text, style and characterStyle stay null.
     */
    public SpanEntry(int start, int end, ParcelableSpan parcelableSpan, int flags) {
            this.start = start;
            this.end = end;
            this.parcelableSpan = parcelableSpan;
            this.flags = flags;
        }

    /**
     * Only characterStyle is set, so text, style and parcelableSpan stay null.
     */
    public SpanEntry(int start, int end, CharacterStyle characterStyle, int flags) {
            this.start = start;
            this.end = end;
            this.characterStyle = characterStyle;
            this.flags = flags;
        }
}
