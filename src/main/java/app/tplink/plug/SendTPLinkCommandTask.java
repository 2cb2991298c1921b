/*
 * Sends one TP-Link command through the OctoPrint API as a blocking call and reports the outcome
 * through onSuccess or onError.
 */
package app.tplink.plug;

import android.util.Log;

import app.net.OctoPrintApi;
import app.net.RequestState;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkCommand;
import com.dorberix.octoremote.entity.plugin.tplink.TPLinkResponse;

import task.CommandTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.io.IOException;

import retrofit2.Response;

public class SendTPLinkCommandTask extends CommandTask<TPLinkResponse, TPLinkCommand>
{
    public SendTPLinkCommandTask(TaskExecutor executor, MainThreadHandler handler, RequestState requestState) {
        super(executor, handler, requestState);
    }

    @Override
    public void execute() {
        super.execute();

        OctoPrintApi api = this.api;

        // With no api, nothing is sent and neither callback runs.
        if(api == null)
            return;

        try {
            // The call object is stored in a field before it runs, and execute blocks this thread
            // until the response arrives.
            Response httpResponse = (this.call = api.controlTplink(input)).execute();

            // If the task stopped while waiting, the response is dropped; this early return also
            // leaves input set.
            if(!this.running) {
                return;
            }

            Log.d("SendTPLinkCommand", String.format("Sent TPLink command %s to plug %s, Response code %d", input.getCommand(), input.getName(), httpResponse.code()));

            if(isSuccessful(httpResponse)) {
                onSuccess((TPLinkResponse)httpResponse.body());
            }
            else
                onError(this.error);
        }
        catch(IOException e) {
            onError(e);
        }

        // input is cleared after either callback, so each run needs a fresh command.
        this.input = null;
    }
}
