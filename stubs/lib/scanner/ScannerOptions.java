/*
 * Stand-in for the barcode library's detector options: the barcode formats to look for, as bit
 * flags (256 = QR code; 0 = every format the decoder knows).
 */
package scanner;

public class ScannerOptions {
    public int formats;
}
