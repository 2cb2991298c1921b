/*
 * Changes the file sort order: the input becomes the repository's sortMode and observers receive
 * FILES_SORTED. No list is reordered here.
 */
package app.tasks;

import task.BaseTask;
import app.repository.RepositoryEvent;
import app.repository2.FilesRepository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

public class SortFilesTask extends BaseTask<Void, Integer> {

    public FilesRepository fileManager;

    public SortFilesTask(TaskExecutor executor, MainThreadHandler handler, FilesRepository fileManager) {
        super(executor, handler);
        this.fileManager = fileManager;
    }

    @Override
    public void execute() {
        super.execute();
        fileManager.sortMode = input;
        fileManager.notifyObservers(RepositoryEvent.FILES_SORTED);
    }

}
