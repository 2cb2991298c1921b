package task;

import java.util.Observable;
import java.util.Observer;

import app.repository.Repository;
import app.repository.RepositoryEvent;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import tasks.ModelEventTask;

/**
 * Hands a repository's data to its listener, and once added as the repository's observer, every
 * event the repository sends with the data as it stands then.
 */
public class DataLoader<T> extends BaseTask<T, Object> implements Observer {
    public Repository<T> repository;

    public DataLoader(TaskExecutor executor, MainThreadHandler mainHandler, Repository<T> repository) {
        super(executor, mainHandler);
        this.repository = repository;
    }

    public void addListener(EventListener<T> listener) {
        callback = listener;
        repository.addObserver(this);
    }

    public void registerListener(EventListener<T> listener) {
        addListener(listener);
    }

    /**
     * The first run, and the first after loaded is cleared, refreshes the repository first.
     */
    @Override
    public void execute() {
        super.execute();
        if (!loaded) {
            loaded = true;
            repository.refresh();
        }
        if (running) {
            onSuccess(repository.copyState());
        }
    }

    @Override
    public void update(Observable observable, Object event) {
        if (RepositoryEvent.ERROR.equals(event)) {
            onError(repository.error);
        } else {
            mainHandler.mainHandler.post(new ModelEventTask(this, repository.copyState(), (RepositoryEvent) event));
        }
    }

    public void onError(final Exception e) {
        mainHandler.mainHandler.post(() -> {
            if (callback instanceof EventListener) {
                ((EventListener<T>) callback).onError(e);
            }
        });
    }

    /**
     * Also stops observing the repository.
     */
    @Override
    public void cancel() {
        super.cancel();
        repository.deleteObserver(this);
    }

    public interface EventListener<T> extends BaseTask.Callback<T> {
        /**
         * Listeners name their event method onEvent, onChanged or onUpdate and override that one.
         */
        default void onEvent(T result, RepositoryEvent event) {
            onChanged(result, event);
        }

        default void onChanged(T result, RepositoryEvent event) {
            onUpdate(result, event);
        }

        default void onUpdate(T result, RepositoryEvent event) {
        }

        void onError(Exception error);
    }
}
