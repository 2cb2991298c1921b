/*
 * Deletes the timelapse named by the task's input with one blocking API call, then reports through
 * onSuccess with that same input or through onError with an IOException. The inherited execute
 * runs first and must leave api set; if it does not, the method returns and neither callback
 * fires.
 */
package app.timelapse;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

import app.net.RequestState;

import task.CommandTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

public class DeleteTimelapseCommand extends CommandTask<String, String> {

    public DeleteTimelapseCommand(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }

        try {
            Response httpResponse = (call = api.deleteTimelapse(input)).execute();
            // If running is false once the blocking call returns, the response is dropped and no
            // callback fires.
            if (!running) {
                return;
            }
            Log.d("SendStateCommand", String.format("Deleted timelapse %s, Response code %d", input, httpResponse.code()));
            // Both 204 and 200 count as success. Any other code, e.g. 404, becomes an IOException
            // that names the code.
            if (httpResponse.code() == HttpURLConnection.HTTP_NO_CONTENT || httpResponse.code() == HttpURLConnection.HTTP_OK ) {
                onSuccess(input);
            } else {
                onError(new IOException("Delete timelapse failed, response code " + httpResponse.code()));
            }
        } catch (IOException e) {
            onError(e);
        }
    }
}
