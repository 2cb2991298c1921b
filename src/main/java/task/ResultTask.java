package task;

import app.repository.Repository;
import executor.MainThreadHandler;
import executor.TaskExecutor;

/**
 * Refreshes a repository on the pool thread and hands on what it then holds. The repository's
 * observers hear of the change through its own events.
 */
public class ResultTask<T> extends BaseTask<T, Object> {
    public Repository<T> repository;

    public ResultTask(TaskExecutor executor, MainThreadHandler mainHandler, Repository<T> repository) {
        super(executor, mainHandler);
        this.repository = repository;
    }

    @Override
    public void execute() {
        super.execute();
        repository.refresh();
        if (running) {
            onSuccess(repository.copyState());
        }
    }
}
