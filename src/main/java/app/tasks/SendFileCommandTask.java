/*
 * Sends the input file command to the server as the body of an update request for the file's
 * location and path, and returns that same entity on success. The call blocks. A cancelled task
 * reports nothing, an unsuccessful response reports the stored error, and an I/O failure reports
 * the exception.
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

public class SendFileCommandTask extends CommandTask<FileCommandEntity, FileCommandEntity> {

    public SendFileCommandTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            // No API client is available, so the task ends with no callback.
            return;
        }
        try {
            call = api.updateFile(input.getLocation(), input.getPath(), input);
            Response response = call.execute();
            if (!running) {
                return;
            }
            Log.d("SendFileCommand", String.format("Sent %s command, Response code %d", input.getCommand(), response.code()));
            if (isSuccessful(response)) {
                onSuccess(input);
            } else {
                onError(error);
            }
        } catch (IOException ex) {
            onError((Exception) ex);
        }
    }

}
