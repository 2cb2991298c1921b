package app.task;

import android.util.Log;

import com.dorberix.octoremote.entity.printer.SdCommandEntity;

import java.io.IOException;

import task.CommandTask;
import app.net.OctoPrintApi;
import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import jb.v_2;

public class SendSdCommandTask extends CommandTask<SdCommandEntity, SdCommandEntity> {
    public SendSdCommandTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, RequestState requestState) {
        super(executor, mainThreadHandler, requestState);
    }

    @Override
    public void execute() {
        super.execute();
        OctoPrintApi api = this.api;
        if (api != null) {
            try {
                jb.a_2 sendSdCommand = api.sendSdCommand(input);
                this.call = sendSdCommand;
                v_2 response = sendSdCommand.i();
                if (!running) {
                    return;
                }
                Log.d("SendSdCommand", String.format("Sent %s command, Response code %d", new Object[]{input.getCommand(), Integer.valueOf(response.a.m)}));
                if (isSuccessful(response)) {
                    onSuccess(input);
                } else {
                    onError(error);
                }
            } catch (IOException e) {
                onError(e);
            }
        }
    }
}
