/*
 * Deletes the file described by the input entity, addressed by its location and path, and hands
 * the same entity back on success. The request runs synchronously. A cancelled task reports
 * nothing, a non-successful response reports the stored error, and an I/O failure is both reported
 * and logged.
 */
package app.tasks;

import android.util.Log;

import com.dorberix.octoremote.entity.status.FileCommandEntity;

import java.io.IOException;

import task.CommandTask;
import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;

public class DeleteFileTask extends CommandTask<FileCommandEntity, FileCommandEntity> {

    public DeleteFileTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        // No API client is available, so the task ends without any callback.
        if (api == null) {
            return;
        }
        try {
            call = api.deleteFile(
                    input.getLocation(), input.getPath());
            Response response = call.execute();
            if (!running) {
                return;
            }
            Log.d("DeleteFile", String.format("Sent %s command, Response code %d", input.getCommand(), response.code()));
            if (isSuccessful(response)) {
                onSuccess(input);
            } else {
                onError(error);
            }
        } catch (IOException ex) {
            onError(ex);
            Log.d("DeleteFile", String.valueOf(ex.getMessage()));
        }
    }

}
