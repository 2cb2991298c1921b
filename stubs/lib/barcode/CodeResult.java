/*
 * Stand-in for the barcode library's result: one barcode found in a frame, with the text it
 * encodes and its format flag (256 = QR code).
 */
package barcode;

public class CodeResult {
    public static final int QR_CODE = 256;

    public final String rawValue;
    public final int format;

    public CodeResult(String rawValue, int format) {
        this.rawValue = rawValue;
        this.format = format;
    }
}
