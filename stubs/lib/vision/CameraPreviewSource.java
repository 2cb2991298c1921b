/*
 * Stand-in for the camera: the device is not rebuilt. Once started on a preview surface it hands
 * the picture in front of the lens (scene, set by a test or a run; none gives no frames) to the
 * detector about ten times a second on its own frame thread, until it is stopped.
 */
package vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

import geometry.Dimensions;

public class CameraPreviewSource {
    /** What the camera sees. */
    public static volatile Bitmap scene;

    public Context context;
    public boolean autoFocus;
    public int requestedWidth;
    public int requestedHeight;
    public FrameRunner frameRunner;
    public Dimensions previewSize;
    public Thread frameThread;

    /**
     * The argument has no use here (the library's own build passes null).
     */
    public CameraPreviewSource(Object unused) {
    }

    public CameraPreviewSource start(SurfaceHolder holder) throws IOException {
        if (frameThread != null) {
            return this;
        }
        previewSize = new Dimensions(requestedWidth, requestedHeight);
        frameRunner.active = true;
        frameThread = new Thread(frameRunner, "camera-frames");
        frameThread.start();
        return this;
    }

    public void stop() {
        if (frameRunner != null) {
            frameRunner.active = false;
        }
        if (frameThread != null) {
            frameThread.interrupt();
            frameThread = null;
        }
    }

    /**
     * Feeds each frame to the detector.
     */
    public class FrameRunner implements Runnable {
        public final FrameDetector<?> detector;
        public volatile boolean active;

        public FrameRunner(FrameDetector<?> detector) {
            this.detector = detector;
        }

        @Override
        public void run() {
            while (active) {
                Bitmap frame = scene;
                if (frame != null) {
                    detector.receiveFrame(frame);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
