package plugin;

import com.dorberix.octoremote.entity.login.LoginEntity;
import com.dorberix.octoremote.entity.login.LoginResponse;

import java.io.IOException;

import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;
import task.CommandTask;

/**
 * Logs in to the server with the API key (a passive login) and hands on the user name and the
 * session key that authorize the push websocket.
 */
public class PluginHandler extends CommandTask<LoginResponse, LoginEntity> {
    public PluginHandler(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }
        try {
            call = api.login(input != null ? input : new LoginEntity());
            Response response = call.execute();
            if (!running) {
                return;
            }
            if (isSuccessful(response)) {
                onSuccess((LoginResponse) response.body());
            } else {
                onError(error);
            }
        } catch (IOException e) {
            onError(e);
        }
    }
}
