/*
 * Streams an InputStream as an OkHttp request body in 2048-byte chunks and reports progress while
 * writing. For each chunk read, a ProgressUpdate is posted to the main looper. Its run computes
 * the fraction sent and forwards it through the upload task's main-thread handler as a
 * CallbackRunnable. The stream is never reset, so one writeTo call consumes it.
 */
package app.net;

import android.os.Handler;
import android.os.Looper;

import app.tasks.CallbackRunnable;
import app.tasks.UploadFileTask;

import okio.BufferedSink;

import executor.MainThreadHandler;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ProgressRequestBody extends RequestBody {

    public InputStream stream;
    public MediaType contentType;
    public long contentLength;
    public ProgressListener listener;

    public ProgressRequestBody(InputStream fis, int contentLen, MediaType contentType, ProgressListener listener) {
        this.stream = fis;
        this.contentLength = contentLen;
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long bytesSent = 0;
        int bufferSize = 2048;
        byte[] buffer = new byte[bufferSize];
        int readLen;
        // Because updates are posted to the main looper, ProgressUpdate.run executes on the UI
        // thread, not on the network thread that writes the body.
        Handler uiHandler = new Handler(Looper.getMainLooper());

        while (true) {
            try {
                if (!((readLen = stream.read(buffer)) != -1)) break;
            } catch (Throwable thrown) {
                throw sneakyThrow(thrown);
            }
            // The update is posted before bytesSent grows, so it carries the count sent before
            // this chunk. With contentLength 4096 and two full chunks, the posted values are 0 and
            // 2048.
            uiHandler.post(new ProgressUpdate(bytesSent, contentLength));

            bytesSent += readLen;
            sink.write(buffer, 0, readLen);
        }

    }

    /**
     * Rethrows any Throwable without a checked declaration by casting it to the inferred type
     * parameter. The RuntimeException return type only lets callers write "throw sneakyThrow(t)";
     * the method itself always throws.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    public class ProgressUpdate implements Runnable {
        public long totalBytes;
        public long bytesSent;

        public ProgressUpdate(long bytesSent, long totalBytes) {
            this.bytesSent = bytesSent;
            this.totalBytes = totalBytes;
        }

        @Override
        public void run() {
            // Float division, so 2048 of 4096 gives 0.5. A totalBytes of zero yields NaN or
            // infinity instead of an exception.
            float progress = (float) bytesSent / totalBytes;
            // the listener is the upload task; progress is handed to its main-thread handler
            UploadFileTask task = (UploadFileTask) listener;
            MainThreadHandler mainThread = task.mainHandler;
            mainThread.mainHandler.post(new CallbackRunnable(task, progress));
        }
    }

    public interface ProgressListener {

    }
}
