/*
 * Carries a load failure from GCodeLoader to the main thread and hands the exception to the
 * loader's callback as a LoadListener, when a callback is set.
 */
package app.gcode.tasks;

import task.BaseTask;

public class ErrorNotifier implements Runnable {

    public final GCodeLoader loader;
    public final Exception error;

    public ErrorNotifier(GCodeLoader target, Exception e) {
        this.loader = target;
        this.error = e;
    }

    @Override
    public void run() {

        BaseTask.Callback callback = this.loader.callback;
        if (callback != null) {
            ((GCodeLoader.LoadListener) callback).onError(this.error);
        }
    }
}
