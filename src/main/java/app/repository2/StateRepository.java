/*
 * Holds the current print job state. refresh fetches it, builds a new PrintJob with JobMapper and
 * compares its file path and date with the previous job. A change fires FILE_CHANGED only;
 * otherwise STATE_UPDATED fires. setApi cancels work and starts from an empty PrintJob, so a new
 * server is compared against no file.
 */
package app.repository2;

import android.util.Log;

import app.mapper.JobMapper;
import app.net.OctoPrintApi;
import app.net.RequestState;

import com.dorberix.octoremote.entity.status.JobEntity;

import printing.PrintJob;

import java.io.IOException;
import java.util.Date;

import retrofit2.Response;

import app.repository.Repository;
import app.repository.RepositoryEvent;

public class StateRepository extends Repository<PrintJob> {

	public JobMapper stateConverter;

	public StateRepository(RequestState api) {
		super(api);
		data = new PrintJob();
		stateConverter = new JobMapper();
	}

	@Override public void setApi(OctoPrintApi api) {
		cancel();
		data = null;
		this.api = api;
		data = new PrintJob();
	}

	@Override public void refresh() {
		if (api == null || loading) {
			return;
		}

		loading = true;
		try {
			call = api.getJob();
			Response response = call.execute();
			if (!loading) {
				return;
			}

			// Captured before data is replaced, because hasFileChanged compares them with the new
			// job.
			String oldFile = ((PrintJob) data).filePath;
			Date oldModified = data.date;

			// A failed status leaves an empty PrintJob.
			data = new PrintJob();
			if (isSuccessful(response)) {
				JobEntity entity = (JobEntity) response.body();
				PrintJob job = new PrintJob();
				if (entity != null) {
					job.state = entity.state;
					stateConverter.fillJob(job, entity.job, entity.progress);
				}
				data = job;
				Log.d("StateRepository", "State updated, current state: " + ((PrintJob) data).state);
				//Don't double fire updates when file is changed
				if (!hasFileChanged(oldFile, oldModified)) {
					notifyObservers(RepositoryEvent.STATE_UPDATED);
				}
			} else {
				notifyError();
			}

		} catch (IOException e) {
			error = e;
			notifyError();
		}
		loading = false;
	}

	/**
	 * Counts as changed when there was no file and now is one, or when both the path and the date
	 * differ and the old date is known. Old "a.gcode" on D1 and new "b.gcode" on D2 is a change; a
	 * new path with the same date is not.
	 */
	public final boolean hasFileChanged(String oldFile, Date oldModified) {
		boolean fileSelectionChanged =
				(oldFile == null && ((PrintJob) data).filePath != null) || (oldFile != null
						&& !oldFile.equals(data.filePath) && oldModified != null
						&& !oldModified.equals(data.date));
		if (fileSelectionChanged) {
			notifyObservers(RepositoryEvent.FILE_CHANGED);
			return true;
		}
		return false;
	}
}
