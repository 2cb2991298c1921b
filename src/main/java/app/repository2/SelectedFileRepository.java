/*
 * Tracks the G-code file selected for the current print job and turns file, download and parse
 * callbacks into observer events. The constructor makes a FileChangeListener the JobRepository's
 * callback. On a job, applyFile either clears data with NO_FILE or starts fileCache for the job's
 * path with FILE_CHANGED. fileCache answers through FileLoadListener, which records pendingFile.
 * DownloadListener and ProgressListener store progress and fire their events, and a finished parse
 * becomes data.
 */
package app.repository2;

import android.util.Log;

import app.db.GCodeFile;
import app.gcode.tasks.GCodeLoader;
import app.gcode.tasks.ListFilesTask;
import app.job.JobRepository;
import app.job.TimelapseRepository;
import app.net.OctoPrintApi;
import app.net.RequestState;
import app.tasks.DownloadFileTask;
import app.tasks.GetFileTask;

import gcode.GCodeModel;

import task.CommandTask;
import task.DataLoader;

import printing.PrintJob;

import java.util.Calendar;

import app.repository.Repository;
import app.repository.RepositoryEvent;

import app.files.FileEntry2;
import files.FileRecord;

public class SelectedFileRepository extends Repository<GCodeModel> {
	public GetFileTask fileCache;
	public ListFilesTask fileLoader;
	public DownloadFileTask fileDownloader;
	public GCodeLoader fileStore;
	public TimelapseRepository fileSource;

	public FileLoadListener fileLoadListener;
	public DownloadListener downloadListener;
	public ProgressListener progressListener;

	/**
	 * Stays false until the first job event. That first onEvent always applies the file; later
	 * ones apply it only for FILE_CHANGED.
	 */
	public boolean fileRequested = false;
	/**
	 * Shared by download and parse progress, both as percentages.
	 */
	public int progress;
	public FileEntry2 pendingFile;
	public FileRecord downloadedFile;

	public SelectedFileRepository(RequestState api, TimelapseRepository files, JobRepository job,
			GetFileTask fileCache, ListFilesTask fileLoader,
			DownloadFileTask fileDownloader, GCodeLoader fileStore) {
		super(api);
		this.fileSource = files;
		this.fileCache = fileCache;
		this.fileLoader = fileLoader;
		this.fileDownloader = fileDownloader;
		this.fileStore = fileStore;
		FileChangeListener fileChangeListener = new FileChangeListener();
		fileLoadListener = new FileLoadListener();
		downloadListener = new DownloadListener();
		progressListener = new ProgressListener();
		// The listener becomes the job repository's callback, and the JobRepository is added as an
		// observer of its own repository field.
		job.callback = fileChangeListener;
		job.repository.addObserver(job);
	}

	@Override public void refresh() {
		// Does not call the API itself; it starts fileSource with no listener and no parameters.
		fileSource.start(null, null);
	}

	public static void applyFile(SelectedFileRepository s, PrintJob job) {
		String fileName = job.filePath;
		if (fileName == null) {
			s.data = null;
			s.notifyObservers(RepositoryEvent.NO_FILE);
		} else {
			// useCache is set before start, so the lookup begins with it enabled.
			s.fileCache.useCache = true;
			s.fileCache.start(s.fileLoadListener, fileName);
			s.notifyObservers(RepositoryEvent.FILE_CHANGED);
		}
	}

	@Override public void setApi(OctoPrintApi api) {
		// Work in progress is cancelled before the API is replaced.
		cancel();
		this.api = api;
	}

	public class FileChangeListener implements DataLoader.EventListener {
		@Override public void onResult(Object result) {
			applyFile(SelectedFileRepository.this, (PrintJob) result);
		}

		@Override public void onError(Exception e) {
			notifyError();
		}

		@Override public void onEvent(Object result, RepositoryEvent event) {
			if (RepositoryEvent.FILE_CHANGED.equals(event) || !fileRequested) {
				fileRequested = true;
				applyFile(SelectedFileRepository.this, (PrintJob) result);
			}
		}
	}

	public class DownloadListener implements DownloadFileTask.DownloadListener {
		@Override public void onResult(Void result) {
		}

		@Override public void onDownloadFraction(GCodeFile file, float progress) {
			// A fraction of 0.456 becomes 45, because the cast truncates.
			SelectedFileRepository.this.progress = (int) (progress * 100);
			notifyObservers(RepositoryEvent.DOWNLOAD_PROGRESS);
		}

		@Override public void onDownloadComplete(GCodeFile file, FileRecord result) {
			// The finished file replaces pendingFile. DOWNLOAD_COMPLETE then WAITING_TO_LOAD fire
			// in that order.
			pendingFile = null;
			downloadedFile = result;

			notifyObservers(RepositoryEvent.DOWNLOAD_COMPLETE);
			notifyObservers(RepositoryEvent.WAITING_TO_LOAD);
		}

		// The download service reports a failure with its code here
		@Override public void onDownloadProgress(GCodeFile file, int code) {
			// Every call counts as a failure, and the code is not stored.
			notifyObservers(RepositoryEvent.DOWNLOAD_FAILED);
		}
	}

	public class ProgressListener implements GCodeLoader.LoadListener {

		public long lastUpdate = 0;

		@Override public void onResult(GCodeModel result) {
			data = result;
			Log.v(tag, "Load complete");
			notifyObservers(RepositoryEvent.LOAD_COMPLETE);
		}

		@Override public void onError(Exception e) {
			notifyError();
		}

		@Override public void onProgress(int progress) {
			long now = Calendar.getInstance().getTimeInMillis();
			// At most one progress event per 250 ms: calls at 0, 100 and 300 ms after the last
			// update notify only at 0 and 300. Values in between are dropped.
			if ((now - lastUpdate) > 250) {
				SelectedFileRepository.this.progress = progress;
				Log.v(tag, "Load progress: " + progress + "%");
				notifyObservers(RepositoryEvent.LOAD_PROGRESS);
				lastUpdate = now;
			}
		}
	}

	public class FileLoadListener implements CommandTask.TaskCallback {

		@Override public void onFailure(Exception error, Object params) {
			notifyError();
		}

		@Override public void onResult(Object result) {
			FileEntry2 file = (FileEntry2) result;
			// pendingFile is set even when the file turns out to be loaded already.
			pendingFile = file;
			// When the loaded model equals the new entry, observers get FILE_ALREADY_LOADED and no
			// FILE_UPDATED.
			if (data != null && ((GCodeModel) data).equals(file)) {
				Log.d(tag, "File already loaded");
				notifyObservers(RepositoryEvent.FILE_ALREADY_LOADED);
				return;
			}
			notifyObservers(RepositoryEvent.FILE_UPDATED);
		}
	}
}
