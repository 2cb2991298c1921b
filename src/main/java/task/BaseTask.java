package task;

import androidx.annotation.CallSuper;

import executor.MainThreadHandler;
import executor.TaskExecutor;
import executor.TaskRunnable;

/**
 * A job run on the executor's pool. execute(callback, input) starts it, execute() does the work on
 * the pool thread, and results reach the callback on the main thread.
 */
public class BaseTask<R, A> {
    public final TaskExecutor executor;
    public final MainThreadHandler mainHandler;
    public Callback<R> callback;
    public volatile A input;
    // Set when a run starts. Cleared when it ends or is cancelled; work finishing after that is dropped.
    public volatile boolean running;
    public boolean loaded;
    public String logTag = getClass().getSimpleName();

    public BaseTask(TaskExecutor executor, MainThreadHandler mainHandler) {
        this.executor = executor;
        this.mainHandler = mainHandler;
    }

    /**
     * A null callback keeps the one given before, so a refresh-only call still reaches it.
     */
    public void execute(Callback<R> callback, A input) {
        if (callback != null) {
            this.callback = callback;
        }
        this.input = input;
        running = true;
        executor.pool.execute(new TaskRunnable(executor, this));
    }

    public void start(Callback<R> callback, A input) {
        execute(callback, input);
    }

    public void load(Callback<R> callback, A input) {
        execute(callback, input);
    }

    public void update(Callback<R> callback, A input) {
        execute(callback, input);
    }

    @CallSuper
    public void execute() {
        run();
    }

    /**
     * Tasks do their work in execute, run or update, and override that one; execute hands on to run
     * and run to update.
     */
    @CallSuper
    public void run() {
        update();
    }

    @CallSuper
    public void update() {
    }

    /**
     * The callback is read on the main thread when the result arrives there.
     */
    public void onSuccess(final R result) {
        mainHandler.mainHandler.post(() -> {
            if (callback != null) {
                callback.onResult(result);
            }
        });
    }

    /** Some tasks publish their result under these names. */
    public void publishResult(final R result) {
        onSuccess(result);
    }

    public void publish(final R result) {
        onSuccess(result);
    }

    public void cancel() {
        running = false;
    }

    public void dispose() {
        cancel();
    }

    public void stop() {
        cancel();
    }

    public void reset() {
        running = false;
        loaded = false;
    }

    /**
     * Listeners name their result method onResult, onSuccess or onLoaded and override that one; the
     * task calls onResult, which hands on to the others.
     */
    public interface Callback<R> {
        default void onResult(R result) {
            onSuccess(result);
        }

        default void onSuccess(R result) {
            onLoaded(result);
        }

        default void onLoaded(R result) {
        }
    }
}
