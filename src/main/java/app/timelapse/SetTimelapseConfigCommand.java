/*
 * Sends the timelapse configuration given as input through the API's update call and hands the
 * same entity back to onSuccess, or an IOException to onError. The inherited execute runs first;
 * if api is still null afterwards, the method returns without any callback.
 */
package app.timelapse;

import android.util.Log;

import com.dorberix.octoremote.entity.timelapse.TimelapseConfigEntity;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

import app.net.RequestState;

import task.CommandTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

public class SetTimelapseConfigCommand extends CommandTask<TimelapseConfigEntity, TimelapseConfigEntity> {

    public SetTimelapseConfigCommand(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }

        try {
            Response httpResponse = (call = api.updateTimelapse(input)).execute();

            // A response that arrives after running was cleared is dropped, so neither callback
            // fires.
            if (!running) {
                return;
            }

            Log.d("SendTimelapseConfig", String.format("Set timelapse config: %s, Response code %d", input.getType(), httpResponse.code()));
            // 204 and 200 are success. A code such as 400 becomes an IOException naming that code,
            // and a transport IOException reaches onError unchanged.
            if (httpResponse.code() == HttpURLConnection.HTTP_NO_CONTENT || httpResponse.code() == HttpURLConnection.HTTP_OK) {
                onSuccess(input);
            } else {
                onError(new IOException("Set timelapse config failed, response code " + httpResponse.code()));
            }

        } catch (IOException e) {
            onError(e);
        }

    }
}
