package app.control.loader;

import android.util.Log;

import retrofit2.Response;
import app.net.OctoPrintApi;
import app.net.RequestState;
import task.CommandTask;

import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Sends the input command through the API already held by the task. On success it publishes that
 * same input back.
 */
public class ArbitraryCommandSender extends CommandTask<ArbitraryCommandEntity, ArbitraryCommandEntity> {

    public ArbitraryCommandSender(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();

        // Get reference to the API
        OctoPrintApi api = this.api;
        if (api == null) {
            return;
        }

        try {
            // Send command
            call = api.sendCommand(input);

            // Get request result
            Response res = call.execute();

            // If the request has been aborted, return
            if (running == false) {
                return;
            }

            Log.d("SendArbitraryCommand", String.format("Sent GCode: %s, Response code %d", input.getCommand(), res.code()));

            // Publish the result
            if (res.code() == HttpURLConnection.HTTP_NO_CONTENT) {
                // Only 204 No Content counts as success. Any other status publishes an error.
                publishResult(input);
            } else {
                publishError(new IOException("Unexpected response code " + res.code()));
            }
        } catch (IOException e) {
            // Report the error
            publishError(e);
        }
    }

}
