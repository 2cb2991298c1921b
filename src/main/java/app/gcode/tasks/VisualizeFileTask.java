/*
 * Starts loading the selected repository's downloaded file for display, and does nothing when no
 * file is downloaded.
 */
package app.gcode.tasks;

import gcode.GCodeModel;
import app.repository2.SelectedFileRepository;
import task.ResultTask;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.repository.RepositoryEvent;

public class VisualizeFileTask extends ResultTask<GCodeModel> {

    public VisualizeFileTask(TaskExecutor executor, MainThreadHandler uiHandler, SelectedFileRepository repository) {
        super(executor, uiHandler, repository);
    }

    public void startVisualization() {
        SelectedFileRepository fileRepository = ((SelectedFileRepository) this.repository);

        if (fileRepository.downloadedFile != null) {
            // Progress is reset before the load starts, and the file size is recorded as a
            // crash-report key. Observers get LOAD_STARTED after load has been called with the
            // repository's progress listener.
            fileRepository.progress = 0;
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey(
                    "GCodeVisualizeSize",
                    Long.toString(fileRepository.downloadedFile.size)
            );
            fileRepository.fileStore.load(fileRepository.progressListener, fileRepository.downloadedFile);
            fileRepository.notifyObservers(RepositoryEvent.LOAD_STARTED);
        }
    }
}
