/*
 * Sends one arbitrary terminal command and reports the outcome. execute returns early when no api
 * is set. Otherwise it records the command in the history repository, sends the request
 * synchronously, and, if the task is still running, delivers either the sent entity or an error.
 * Any IOException from the call goes to onError.
 */
package terminal;

import android.util.Log;

import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;

import java.io.IOException;

import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.repository3.TerminalHistoryRepository;
import app.net.RequestState;
import retrofit2.Response;
import task.CommandTask;

public class SendTerminalCommandTask extends CommandTask<ArbitraryCommandEntity, ArbitraryCommandEntity> {

    public TerminalHistoryRepository commandSender;

    public SendTerminalCommandTask(TaskExecutor executor,
                                   MainThreadHandler mainThreadHandler,
                                   RequestState requestState,
                                   TerminalHistoryRepository commandSender) {
        super(executor, mainThreadHandler, requestState);
        this.commandSender = commandSender;
    }

    @Override
    public void execute() {
        super.execute();
        if (api == null) {
            return;
        }
        try {
            // The command is added to history before sending, so it stays there even when the send
            // fails.
            this.commandSender.addCommand(this.input.getCommand());
            call = api.sendCommand(input);
            Response response = call.execute();
            // If running was cleared while the call was in flight, the response is dropped and no
            // callback fires.
            if (running) {
                Log.d("SendTerminalCommand",
                        String.format("Sent GCode: %s, Response code %d",
                        this.input.getCommand(), response.code()));
                // Only response code 204 delivers the request as the result. Other codes deliver
                // an error.
                if (response.code() == 204) {
                    onSuccess(input);
                } else {
                    onError(new IOException("Unexpected response code " + response.code()));
                }
            }
        } catch (IOException e) {
            onError(e);
        }
    }
}
