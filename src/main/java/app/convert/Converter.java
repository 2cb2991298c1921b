package app.convert;

/**
 * The converter that SdRepository keeps in sdConverter; nothing reads it, so it holds only its
 * kind.
 */
public class Converter {
    public final int kind;

    public Converter(int kind) {
        this.kind = kind;
    }
}
