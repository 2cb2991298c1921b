/*
 * Sends the connect or disconnect command held in input as a blocking call. It reports the sent
 * entity on success or an exception on failure, once super.execute() has set things up.
 */
package connection;

import android.util.Log;

import com.dorberix.octoremote.entity.status.ConnectRequestEntity;

import java.io.IOException;

import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;
import task.CommandTask;

/**
 * Connects the printer to the server, or disconnects it (POST api/connection).
 */
public class ConnectionService extends CommandTask<ConnectRequestEntity, ConnectRequestEntity> {

    public ConnectionService(TaskExecutor executor, MainThreadHandler mainHandler, RequestState requestState) {
        super(executor, mainHandler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            // With no api there is nothing to send, so no callback fires.
            return;
        }
        try {
            call = api.connect(input);
            Response response = call.execute();
            // A task stopped while the request was out ends silently here, so no callback fires
            // after it was stopped.
            if (!running) {
                return;
            }
            Log.d("SendConnectCommand", String.format("Sent %s, Response code %d", input.getCommand(), response.code()));
            if (isSuccessful(response)) {
                // The result is the command that was sent, not the response body.
                onSuccess(input);
            } else {
                onError(error);
            }
        } catch (IOException e) {
            // Network failures reach the same error path as rejected responses.
            onError(e);
        }
    }
}
