package task;

import app.net.OctoPrintApi;
import app.net.RequestState;
import app.repository.Repository;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A request to the printer's server. Each run takes the client of the current printer session.
 */
public class CommandTask<R, A> extends BaseTask<R, A> {
    public final RequestState requestState;
    public OctoPrintApi api;
    public Call call;
    public Exception error;

    public CommandTask(TaskExecutor executor, MainThreadHandler mainHandler, RequestState requestState) {
        super(executor, mainHandler);
        this.requestState = requestState;
    }

    @Override
    public void execute() {
        // Set before the work that a subclass does in run or update.
        api = requestState.client;
        super.execute();
    }

    /**
     * A failed response leaves its status in error.
     */
    public boolean isSuccessful(Response response) {
        if (response.isSuccessful()) {
            return true;
        }
        error = Repository.errorFor(response);
        return false;
    }

    /**
     * Dropped when the task was cancelled, like the failure a cancelled call throws.
     */
    public void onError(final Exception e) {
        if (!running) {
            return;
        }
        final A failedInput = input;
        mainHandler.mainHandler.post(() -> {
            if (callback instanceof TaskCallback) {
                ((TaskCallback<R, A>) callback).onFailure(e, failedInput);
            }
        });
    }

    public void publishError(final Exception e) {
        onError(e);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (call != null) {
            call.cancel();
        }
    }

    public interface TaskCallback<R, A> extends BaseTask.Callback<R> {
        void onFailure(Exception error, A input);
    }
}
