/*
 * Stand-in for the camera library's detector base: every camera frame goes through detect, and
 * what it finds (possibly nothing) is handed to the processor the app set.
 */
package vision;

import android.graphics.Bitmap;

import java.util.List;

public abstract class FrameDetector<T> {
    public final Object processorLock = new Object();
    public ResultHandler<T> processor;

    public abstract List<T> detect(Bitmap frame);

    public void receiveFrame(Bitmap frame) {
        List<T> items = detect(frame);
        synchronized (processorLock) {
            if (processor != null) {
                processor.receiveDetections(items);
            }
        }
    }

    /**
     * Receives the results of every frame, on the camera's frame thread.
     */
    public interface ResultHandler<T> {
        void receiveDetections(List<T> items);
    }
}
