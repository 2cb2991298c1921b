package app.tasks;

import task.BaseTask;

/**
 * Reports upload progress to the upload task's listener on the main thread. Moved out of
 * CallbackRunnable (its kind 0), whose other kind belongs to the control page.
 */
public final class UploadProgressRunnable implements Runnable {
    public final UploadFileTask target;
    public final float progress;

    @Override
    public final void run() {
        BaseTask task = target;
        BaseTask.Callback listener = task.callback;
        // The listener can be gone by the time the posted runnable runs.
        if (listener != null) {
            ((UploadFileTask.UploadListener) listener).onUploadProgress(progress);
        }
    }

    public UploadProgressRunnable(UploadFileTask task, float progress) {
        this.target = task;
        this.progress = progress;
    }
}
