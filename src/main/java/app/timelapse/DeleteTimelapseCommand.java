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
            Response httpResponse = (call = api.deleteTimelapse(input)).i();
            if (!running) {
                return;
            }
            Log.d("SendStateCommand", String.format("Deleted timelapse %s, Response code %d", input, httpResponse.a.m));
            if (httpResponse.a.m == HttpURLConnection.HTTP_NO_CONTENT || httpResponse.a.m == HttpURLConnection.HTTP_OK ) {
                onSuccess((String) input);
            }
        } catch (IOException e) {
            onError(e);
        }
    }
}
