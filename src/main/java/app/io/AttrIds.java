/*
 * Holds a fixed public array of four integer attribute identifiers.
 */
package app.io;

public final class AttrIds {
    public static final int[] attrs = {
            2130968739,
            2130968740,
            2130969456,
            2130969457
    };
}
