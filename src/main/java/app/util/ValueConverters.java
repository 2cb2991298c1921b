package app.util;

/**
 * Null-safe unboxing of the values that the JSON entities leave null when the server omits them.
 */
public final class ValueConverters {
    private ValueConverters() {
    }

    public static boolean toBoolean(Boolean value) {
        return value != null && value;
    }

    public static boolean isTrue(Boolean value) {
        return toBoolean(value);
    }

    public static long toLong(Number value) {
        return value == null ? 0L : value.longValue();
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static float toFloat(Float value) {
        return value == null ? 0f : value;
    }

    /**
     * Keeps null, so that a caller can tell a missing value from zero.
     */
    public static Integer toInteger(Number value) {
        return value == null ? null : value.intValue();
    }

    public static int valueOrZero(Integer value) {
        return toInt(value);
    }

    public static float decimalOrZero(Float value) {
        return toFloat(value);
    }

    /**
     * A preference's text as a whole number; null when it is not one.
     */
    public static Integer parseInteger(String text) {
        try {
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }
}
