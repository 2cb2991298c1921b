package app.task;

import android.util.Log;

import com.dorberix.octoremote.entity.printer.SdCommandEntity;

import java.io.IOException;

import app.base.CommandTask;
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
    public void run() {
        super.run();
        OctoPrintApi client = this.client;
        if (client != null) {
            try {
                jb.a_2 sendSdCommand = client.sendSdCommand(input);
                this.call = sendSdCommand;
                v_2 response = sendSdCommand.i();
                if (!running) {
                    return;
                }
                Log.d("SendSdCommand", String.format("Sent %s command, Response code %d", new Object[]{input.getCommand(), Integer.valueOf(response.a.m)}));
                if (isSuccessful(response)) {
                    publishResult(input);
                } else {
                    publishError(error);
                }
            } catch (IOException e) {
                publishError(e);
            }
        }
    }
}
