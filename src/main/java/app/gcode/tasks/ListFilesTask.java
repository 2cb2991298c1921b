/*
 * Binds a RepositoryHolder, typed to a collection of FileRecord, to a LocalFileRepository; it adds
 * nothing beyond the base class's behaviour.
 */
package app.gcode.tasks;

import app.repository3.LocalFileRepository;
import core.RepositoryHolder;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import java.util.Collection;
import files.FileRecord;

public class ListFilesTask extends RepositoryHolder<Collection<FileRecord>> {

    public ListFilesTask(TaskExecutor executor, MainThreadHandler mainHandler, LocalFileRepository repository) {
        super(executor, mainHandler, repository);
    }
}
