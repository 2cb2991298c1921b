package app.tasks;

import app.base.QueryTask;
import app.files.FileEntry2;
import files.ThumbnailRecord;
import app.repository.ThumbnailRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

/**
 * Finds the ThumbnailRecord of a FileEntry2 through ThumbnailRepository; all behaviour comes from
 * QueryTask.
 */
public class FileLookupTask extends QueryTask<ThumbnailRecord, FileEntry2> {

    public FileLookupTask(TaskExecutor executor, MainThreadHandler handler, ThumbnailRepository dataBackend) {
        super(executor, handler, dataBackend);
    }


}
