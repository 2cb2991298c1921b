/*
 * Runs a repository lookup for the task's input and reports the outcome: execute reads
 * repository.find(input), stays quiet if running went false meanwhile, and otherwise passes a
 * value to onSuccess or a FileNotFoundException to onError, which posts to the main thread.
 */
package app.base;

import java.io.FileNotFoundException;

import executor.MainThreadHandler;
import executor.TaskExecutor;
import repo.ListRepository;
import task.BaseTask;

/**
 * Looks the input up in a list repository. A key with no entry is reported as an error.
 */
public class QueryTask<R, A> extends BaseTask<R, A> {
    public ListRepository<R, A> repository;

    public QueryTask(TaskExecutor executor, MainThreadHandler mainHandler, ListRepository<R, A> repository) {
        super(executor, mainHandler);
        this.repository = repository;
    }

    @Override
    public void execute() {
        super.execute();
        R result = repository.find(input);
        // Checked after the lookup, so a task stopped while find was running fires neither
        // callback.
        if (!running) {
            return;
        }
        if (result != null) {
            onSuccess(result);
        } else {
            onError(new FileNotFoundException("Nothing found for " + input));
        }
    }

    public void onError(final Exception e) {
        mainHandler.mainHandler.post(() -> {
            // A callback that does not implement this Callback never sees the error.
            if (callback instanceof Callback) {
                ((Callback<R>) callback).onError(e);
            }
        });
    }

    public interface Callback<R> extends BaseTask.Callback<R> {
        void onError(Exception error);
    }
}
