/*
 * Sends one system command, built from the input's source and action, through the API on the
 * calling thread. A 204 reply calls onSuccess with the same input. Any other status, or an
 * IOException, goes to onError.
 */
package app.loader2;

import android.util.Log;

import app.control.command.SystemCommandBase;
import app.net.RequestState;

import task.CommandTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

public class SystemCommandSender extends CommandTask<SystemCommandBase, SystemCommandBase> {

	public SystemCommandSender(TaskExecutor executors, MainThreadHandler handler, RequestState api) {
		super(executors, handler, api);
	}

	@Override public void execute() {
		super.execute();
		// Without an API nothing is sent and no callback fires.
		if (api == null) {
			return;
		}
		try {
			call = api.executeSystemCommand(input.getSource(), input.getAction());
			Response response = call.execute();
			// If the task was stopped while the request ran, the response is dropped and neither
			// callback fires.
			if (!running) {
				return;
			}
			Log.d("SendSystemCommand",
					String.format("Sent %s, Response code %d", input.getAction(), response.code()));
			// Only 204 No Content counts as success. Other status codes post
			// an error.
			if (response.code() == HttpURLConnection.HTTP_NO_CONTENT) {
				onSuccess(input);
			} else {
				onError(new IOException("Unexpected response code " + response.code()));
			}
		} catch (IOException e) {
			onError(e);
		}
	}
}
