/*
 * Fetches either the current print job or the timelapse list from the API and hands the mapped
 * result to onSuccess, or any IOException to onError. The constructor fixes the variant and
 * mapper: the three-argument form picks the job path with a new JobMapper, and the four-argument
 * form picks the timelapse path with the TimelapseMapper it is given. Both paths of update run the
 * inherited update first, then read the API from input's getMacroStore and return without any
 * callback if either is null.
 */
package app.job;

import app.component.SubComponent;

import com.dorberix.octoremote.entity.status.JobEntity;
import com.dorberix.octoremote.entity.timelapse.TimelapseEntity;

import java.io.IOException;

import retrofit2.Response;

import app.net.RequestState;

import app.mapper.JobMapper;
import app.mapper.TimelapseMapper;

import task.CommandTask;

import printing.PrintJob;

import executor.MainThreadHandler;
import executor.TaskExecutor;

public class JobStatusRepository extends CommandTask <Object, SubComponent>
{
	// 0: job status through a JobMapper, otherwise timelapse through a TimelapseMapper
	public final int variant;
	/**
	 * Holds the mapper for the chosen variant, and update casts it by variant, so it must stay a
	 * JobMapper for variant 0 and a TimelapseMapper otherwise.
	 */
	public Object worker;

	public JobStatusRepository (TaskExecutor backgroundTaskExecutor, MainThreadHandler mainThreadExecutor, RequestState requestState)
	{
		super (backgroundTaskExecutor, mainThreadExecutor, requestState);
		this.variant = 0;
		this.worker = new JobMapper ();
	}

	@Override
	public void update ()
	{
		switch (this.variant)
		{
			case 0:
				super.update ();

				if (this.input == null)
					return;

				this.api = this.input.getMacroStore ();

				if (this.api == null)
					return;

				try
				{
					this.call = this.api.getJob ();
					Response response = this.call.execute ();

					// A cleared running flag after the blocking call means the task was stopped,
					// so the response is dropped without onSuccess or onError.
					if (!this.running)
						return;

					JobEntity jobEntity = (JobEntity) response.body ();
					PrintJob printJob = new PrintJob ();

					// A null body still reports success, with a PrintJob that neither the state
					// nor the mapper has filled.
					if (jobEntity != null)
					{
						printJob.state = jobEntity.state;
						((JobMapper) this.worker).fillJob (printJob, jobEntity.job, jobEntity.progress);
					}

					this.onSuccess (printJob);
				}
				catch (IOException e)
				{
					this.onError (e);
				}
				return;
			default:
				super.update ();

				if (this.input == null)
					return;

				this.api = this.input.getMacroStore ();

				if (this.api == null)
					return;

				try
				{
					// Same request flow as the job path, but the whole body goes to the mapper,
					// even when it is null.
					this.call = this.api.getTimelapses ();
					Response response = this.call.execute ();

					if (!this.running)
						return;

					this.onSuccess (((TimelapseMapper) this.worker).toViewModel ((TimelapseEntity) response.body ()));
				}
				catch (IOException e)
				{
					this.onError (e);
				}
				return;
		}
	}

	public JobStatusRepository (TaskExecutor backgroundTaskExecutor, MainThreadHandler mainThreadExecutor, RequestState requestState, TimelapseMapper timelapseMapper)
	{
		super (backgroundTaskExecutor, mainThreadExecutor, requestState);
		this.variant = 1;
		this.worker = timelapseMapper;
	}
}
