/*
 * Binds ResultTask to FileListing and a FilesRepository; it adds no behaviour, so refreshing is
 * entirely ResultTask's inherited logic.
 */
package app.tasks;

import task.ResultTask;
import app.model.FileListing;
import app.repository2.FilesRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

public class RefreshFileListTask extends ResultTask<FileListing> {



    public RefreshFileListTask(TaskExecutor executor, MainThreadHandler handler, FilesRepository dataBackend) {
        super(executor, handler, dataBackend);
    }

}
