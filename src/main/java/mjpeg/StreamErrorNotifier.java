/*
 * Posted by GetMjpegStream to pass a failure to that task's callback. The callback is read when
 * the runnable runs, so a callback cleared before then receives nothing.
 */
package mjpeg;

import task.BaseTask;

public class StreamErrorNotifier implements Runnable {
    public final GetMjpegStream owner;
    public final Exception error;

    public StreamErrorNotifier(GetMjpegStream owner, Exception error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        BaseTask.Callback currentCallback = owner.callback;

        if (currentCallback != null) {
            ((GetMjpegStream.ConnectErrorCallback)currentCallback).onError(error);
        }
    }

}
