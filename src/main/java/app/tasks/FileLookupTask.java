package app.tasks;

import app.base.QueryTask;
import app.files.FileEntry2;
import app.model.LookupRequest;
import app.repository.ThumbnailRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

/**
 * Resolves a LookupRequest to a FileEntry2 through ThumbnailRepository; all behaviour comes from
 * QueryTask.
 */
public class FileLookupTask extends QueryTask<LookupRequest, FileEntry2> {

    public FileLookupTask(TaskExecutor executor, MainThreadHandler handler, ThumbnailRepository dataBackend) {
        super(executor, handler, dataBackend);
    }


}
