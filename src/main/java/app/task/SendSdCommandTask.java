/*
 * Sends the input SD command through the inherited API client, blocking until the response
 * arrives, and reports the outcome through the base task's publish methods.
 */
package app.task;

import android.util.Log;

import com.dorberix.octoremote.entity.printer.SdCommandEntity;

import java.io.IOException;

import task.CommandTask;
import app.net.OctoPrintApi;
import app.net.RequestState;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import retrofit2.Call;
import retrofit2.Response;

public class SendSdCommandTask extends CommandTask<SdCommandEntity, SdCommandEntity> {
    public SendSdCommandTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, RequestState requestState) {
        super(executor, mainThreadHandler, requestState);
    }

    @Override
    public void run() {
        super.run();
        OctoPrintApi api = this.api;
        // With no client, nothing is sent and neither a result nor an error is published.
        if (api != null) {
            try {
                Call sendSdCommand = api.sendSdCommand(input);
                this.call = sendSdCommand;
                Response response = sendSdCommand.execute();
                // If the task stopped running during the blocking request, the response is dropped
                // without publishing anything.
                if (!running) {
                    return;
                }
                Log.d("SendSdCommand", String.format("Sent %s command, Response code %d", new Object[]{input.getCommand(), Integer.valueOf(response.code())}));
                if (isSuccessful(response)) {
                    // On success the sent entity itself is published, not a response body; a
                    // failure publishes the inherited error field.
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
