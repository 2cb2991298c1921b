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

    public static long toLong(Long value) {
        return value == null ? 0L : value;
    }

    public static float toFloat(Float value) {
        return value == null ? 0f : value;
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }
}
