package psu;

import android.util.Log;

import com.dorberix.octoremote.entity.plugin.psucontrol.PSUControlCommandEntity;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.net.RequestState;
import app.settings.WidgetSettings;
import error.PsuNotDetectedException;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Response;
import task.CommandTask;

/**
 * Switches the PSU through the PSU Control plugin. The input is the state the drawer shows: mode
 * 0 (off) turns it on, mode 1 (on) turns it off, any other mode toggles it. The result is that
 * same input.
 */
public class PsuToggleLoader extends CommandTask<WidgetSettings, WidgetSettings> {
    public PsuToggleLoader(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }
        PSUControlCommandEntity command = input.mode == 0 ? PSUControlCommandEntity.on()
                : input.mode == 1 ? PSUControlCommandEntity.off() : PSUControlCommandEntity.toggle();
        try {
            call = api.controlPsu(command);
            Response response = call.execute();
            if (!running) {
                return;
            }
            Log.d("PsuToggleLoader", String.format("Sent %s, Response code %d", command.getCommand(), response.code()));
            if (isSuccessful(response)) {
                onSuccess(input);
            } else if (response.code() == HttpURLConnection.HTTP_NOT_FOUND) {
                onError(new PsuNotDetectedException());
            } else {
                onError(error);
            }
        } catch (IOException e) {
            onError(e);
        }
    }
}
