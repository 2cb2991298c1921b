// Stand-in for the printer server's webcam, used by the tests and by the start command
// (PrinterServer.main): an MJPEG stream (multipart/x-mixed-replace) of small generated JPEG frames,
// each a solid colour with its counter drawn as a row of white squares. Not a real camera.
package printerserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Webcam {
    static final String BOUNDARY = "frame";

    int counter;

    static byte[] frame(int n) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((n % 12) / 12f, 0.8f, 0.8f));
        g.fillRect(0, 0, 64, 48);
        g.setColor(Color.WHITE);
        for (int bit = 0; bit < 8; bit++) {
            if ((n >> bit & 1) != 0) g.fillRect(4 + bit * 7, 20, 5, 8);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** A stream of the next frames, paced at about five a second. */
    synchronized MockResponse stream(int frames) throws IOException {
        Buffer body = new Buffer();
        long largest = 0;
        for (int i = 0; i < frames; i++) {
            byte[] jpeg = frame(counter++);
            String head = "--" + BOUNDARY + "\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n";
            body.write(head.getBytes(StandardCharsets.US_ASCII)).write(jpeg).writeUtf8("\r\n");
            largest = Math.max(largest, head.length() + jpeg.length + 2);
        }
        return new MockResponse()
                .setHeader("Content-Type", "multipart/x-mixed-replace;boundary=" + BOUNDARY)
                .setHeader("Cache-Control", "no-cache")
                .setBody(body)
                .throttleBody(largest, 200, TimeUnit.MILLISECONDS);
    }
}
