/*
 * Parses the text from index i onward, e.g. ("X12.5", 1) gives 12.5.
 */
package app.mapper;

public final class FloatParser {
    public static Float parseFloatFrom(String string, int i) {
        return Float.parseFloat(string.substring(i));
    }
}
