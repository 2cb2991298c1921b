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
 * Switches the power supply (POST api/plugin/psucontrol) from the state the drawer shows: mode 0
 * (off) turns it on, mode 1 (on) turns it off, and an unknown state toggles it. The result is the
 * state it was switched from.
 */
public class PsuToggleLoader extends CommandTask<WidgetSettings, WidgetSettings> {

    public PsuToggleLoader(TaskExecutor executor, MainThreadHandler mainHandler, RequestState requestState) {
        super(executor, mainHandler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }
        PSUControlCommandEntity command = !input.enabled ? PSUControlCommandEntity.toggle()
                : input.mode == 0 ? PSUControlCommandEntity.on()
                : input.mode == 1 ? PSUControlCommandEntity.off() : PSUControlCommandEntity.toggle();
        try {
            call = api.controlPsu(command);
            Response response = call.execute();
            if (!running) {
                return;
            }
            Log.d("SendPSUCommand", String.format("Sent %s, Response code %d", command.getCommand(), response.code()));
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
