package runnable;

import mjpeg.DrawMjpegStream;

/**
 * Runs on the main thread and forwards a drawing error to the owner's callback, if one is set.
 */
public class DrawErrorNotifier implements Runnable {
    public final DrawMjpegStream owner;
    public final Exception error;

    public DrawErrorNotifier(DrawMjpegStream owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            ((DrawMjpegStream.ErrorCallback) owner.callback).onError(error);
        }
    }
}
