/*
 * Sends the job command held in input through controlJob and passes that same command back as the
 * result when the server answers; IO failures and unexpected statuses go to onError instead.
 */
package app.job;

import android.util.Log;

import com.dorberix.octoremote.entity.status.JobCommandEntity;

import java.io.IOException;
import java.net.HttpURLConnection;

import retrofit2.Response;

import app.net.RequestState;

import task.CommandTask;

import executor.MainThreadHandler;
import executor.TaskExecutor;

public class SendJobCommand extends CommandTask <JobCommandEntity, JobCommandEntity>
{
	public SendJobCommand (TaskExecutor backgroundTaskExecutor, MainThreadHandler mainThreadExecutor, RequestState requestState)
	{
		super (backgroundTaskExecutor, mainThreadExecutor, requestState);
	}

	@Override
	public void update ()
	{
		super.update ();

		// With no API there is nothing to send, and no callback fires.
		if (this.api == null)
			return;

		try
		{
			this.call = this.api.controlJob (this.input);

			Response response = this.call.execute ();

			// If running was cleared while the call blocked, nothing is logged or reported.
			if (!this.running)
				return;

			Log.d ("SendStateCommand", String.format ("Sent %s, Response code %d", this.input.getCommand (), Integer.valueOf (response.code ())));

			// Only 204 No Content completes. Any other status fails, so the
			// caller gets no result.
			if (response.code () == HttpURLConnection.HTTP_NO_CONTENT)
				this.onSuccess (this.input);
			else
				this.onError (new IOException ("Unexpected response code " + response.code ()));
		}
		catch (IOException e)
		{
			this.onError (e);
		}
	}
}
