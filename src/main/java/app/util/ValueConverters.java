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
}
