/*
 * Creates a folder on the server, named by the task input, and reports that same name as the
 * result once the blocking request succeeds. A null parentPath sends the root-folder request;
 * otherwise the folder is created under that path.
 */
package app.tasks;

import android.util.Log;

import java.io.IOException;

import task.CommandTask;
import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;

public class CreateFolderTask extends CommandTask<String, String> {

    public String parentPath;

    public CreateFolderTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }
        try {
            call = parentPath == null ? api.createFolderInRoot(input) : api.createFolder(parentPath, input);
            Response response = call.execute();
            // The task was cancelled while the request was in flight, so no callback is delivered.
            if (!running) {
                return;
            }
            Log.d("CreateFolder", String.format("Created folder %s, Response code %d", input, response.code()));
            if (isSuccessful(response)) {
                onSuccess(input);
            } else {
                onError(error);
            }
        } catch (IOException ex) {
            onError(ex);
        }
    }

}
