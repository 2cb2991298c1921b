/*
 * Runs a login call on the task's pool thread and hands the parsed response to the callback on the
 * main thread.
 */
package plugin;

import android.util.Log;

import com.dorberix.octoremote.entity.login.LoginEntity;
import com.dorberix.octoremote.entity.login.LoginResponse;

import java.io.IOException;

import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;
import task.CommandTask;

/**
 * The websocket client's login task: a passive login (POST api/login) that gives the user name and
 * session the push channel is authenticated with.
 */
public class PluginHandler extends CommandTask<LoginResponse, LoginEntity> {

    public PluginHandler(TaskExecutor executor, MainThreadHandler mainHandler, RequestState requestState) {
        super(executor, mainHandler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        // Without an API nothing is sent, and neither onSuccess nor onError is called.
        if (api == null) {
            return;
        }
        try {
            call = api.login(new LoginEntity());
            Response<LoginResponse> response = call.execute();
            // A cancel during the blocking call drops the response, whether it succeeded or
            // failed.
            if (!running) {
                return;
            }
            Log.d("Login", String.format("Logged in, Response code %d", response.code()));
            // A successful status with an empty body counts as a failure and reports the task's
            // error field.
            if (isSuccessful(response) && response.body() != null) {
                onSuccess(response.body());
            } else {
                onError(error);
            }
        } catch (IOException e) {
            // Network failures take the same error path with the thrown exception.
            onError(e);
        }
    }
}
