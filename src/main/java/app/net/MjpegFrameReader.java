/*
 * Reads one frame at a time from a multipart stream and decodes it into a Bitmap. Each readFrame
 * call marks the stream, scans for the start marker to measure the part headers, rewinds, and
 * takes the frame length from a Content-Length header or else from a scan for the end marker. It
 * then rewinds again, skips the headers and reads exactly that many bytes.
 */
package app.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MjpegFrameReader extends DataInputStream {
    public final byte[] startMarker = {-1, -40};
    public final byte[] endMarker = {-1, -39};
    public int contentLength = -1;

    public MjpegFrameReader(InputStream in) {
        super(new BufferedInputStream(in, 40100));
    }

    // Returns the number of bytes read up to and including the marker, or -1 if it was not found.
    public final int findMarker(DataInputStream input, byte[] marker) throws IOException {
        // matched counts consecutive bytes equal to the marker so far, and any mismatch resets it
        // to zero; at most 40100 bytes are read, and an early stream end throws EOFException.
        int matched = 0;
        for (int i = 0; i < 40100; i++) {
            if ((byte) input.readUnsignedByte() == marker[matched]) {
                matched++;
                if (matched == marker.length) {
                    // Example: bytes a, b, then both marker bytes finish at i = 3 and return 4.
                    return i + 1;
                }
            } else {
                matched = 0;
            }
        }
        return -1;
    }

    public Bitmap readFrame() throws IOException {
        int headerLen;

        mark(40100);
        headerLen = findMarker(this, startMarker);
        if (headerLen >= 0) {
            // Keeps only the bytes before the marker, so the example above gives a two-byte
            // header; a marker that is not found gives an empty header.
            headerLen -= startMarker.length;
        } else {
            headerLen = -1;
        }

        if (headerLen < 0)
            headerLen = 0;

        reset();

        byte[] header = new byte[headerLen];
        readFully(header);

        try {
            // The part headers are "Name: value" lines, so they can be parsed as properties.
            Properties props = new Properties();
            props.load(new ByteArrayInputStream(header));
            // A missing header makes getProperty return null, and parseInt then throws
            // NumberFormatException, which leads to the end-marker scan.
            contentLength = Integer.parseInt(props.getProperty("Content-Length"));
        } catch (NumberFormatException nfe) {
            nfe.getStackTrace();

            Log.d("MjpegInputStream", "catch NumberFormatException hit", nfe);

            // Scans from just after the headers, so the count runs through the end marker.
            contentLength = findMarker(this, endMarker);
        }

        reset();

        if (contentLength < 0)
            contentLength = 0;

        skipBytes(headerLen);
        byte[] frame = readBytes(contentLength);

        return BitmapFactory.decodeStream(new ByteArrayInputStream(frame));
    }

    // Reads exactly length bytes, growing the buffer only as data arrives.
    private byte[] readBytes(int length) throws IOException {
        // A zero length skips the loop and returns an empty array; a stream that ends early throws
        // EOFException.
        int chunkSize = Math.min(length, 40100);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = length;
        while (remaining > 0) {
            int n = read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }
}
