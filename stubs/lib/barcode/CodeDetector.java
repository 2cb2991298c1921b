/*
 * Stand-in for the barcode library's detector: finds the barcodes in a camera frame with the
 * scanner it was built with.
 */
package barcode;

import android.graphics.Bitmap;

import java.util.List;

import scanner.NativeScanner;
import vision.FrameDetector;

public class CodeDetector extends FrameDetector<CodeResult> {
    public final NativeScanner scanner;

    /**
     * The second argument has no use here (the library's own build passes null).
     */
    public CodeDetector(NativeScanner scanner, Object unused) {
        this.scanner = scanner;
    }

    @Override
    public List<CodeResult> detect(Bitmap frame) {
        return scanner.scan(frame);
    }
}
