/*
 * Wraps a Handler on the main Looper so that work posted through it runs on the UI thread.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler {
    public Handler mainHandler;

    public MainThreadHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }
}
