/*
 * Stand-in for the barcode library's on-device scanner. The decoding is handed to ZXing
 * (com.google.zxing:core), which reads the frame's pixels.
 */
package scanner;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import barcode.CodeResult;

public class NativeScanner {
    public final ScannerOptions options;

    public NativeScanner(Context context, ScannerOptions options) {
        this.options = options;
    }

    /**
     * The decoder is plain Java and always present.
     */
    public boolean isOperational() {
        return true;
    }

    public List<CodeResult> scan(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // When the QR bit is set, only QR codes are searched for, even if other bits are set too,
        // which a format mask would also admit. Without that bit, ZXing tries every reader.
        if ((options.formats & CodeResult.QR_CODE) != 0) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        List<CodeResult> results = new ArrayList<>();
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            int format = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? CodeResult.QR_CODE : 0;
            results.add(new CodeResult(result.getText(), format));
        } catch (ReaderException e) {
            // nothing readable in this frame
        }
        return results;
    }
}
