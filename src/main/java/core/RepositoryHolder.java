/*
 * On execute, reads the repository's current state and posts it to the callback on the main
 * thread, or posts the repository's last error instead.
 */
package core;

import app.repository.Repository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.BaseTask;

/**
 * Hands on what a repository holds, or its last error when it holds nothing.
 */
public class RepositoryHolder<T> extends BaseTask<T, Object> {
    public Repository<T> repository;

    public RepositoryHolder(TaskExecutor executor, MainThreadHandler mainHandler, Repository<T> repository) {
        super(executor, mainHandler);
        this.repository = repository;
    }

    @Override
    public void execute() {
        super.execute();
        T data = repository.copyState();
        // The read happens first, so a task stopped during it reports nothing.
        if (!running) {
            return;
        }
        // Only a null state with a stored error fails. A state with an error still succeeds, and a
        // null state without one reaches onSuccess as null.
        if (data == null && repository.error != null) {
            onError(repository.error);
        } else {
            onSuccess(data);
        }
    }

    public void onError(final Exception e) {
        mainHandler.mainHandler.post(() -> {
            // A callback that is only a BaseTask.Callback gets no error report; the post still
            // runs.
            if (callback instanceof Callback) {
                ((Callback<T>) callback).onError(e);
            }
        });
    }

    public interface Callback<T> extends BaseTask.Callback<T> {
        void onError(Exception error);
    }
}
