package tasks;

import app.repository.RepositoryEvent;
import task.BaseTask;
import task.DataLoader;

/**
 * Runs on the main thread and hands one repository event to the loader's listener. The listener is
 * read at run time.
 */
public class ModelEventTask implements Runnable {
    public final DataLoader loader;
    public final Object data;
    public final RepositoryEvent event;

    public ModelEventTask(DataLoader loader, Object data, RepositoryEvent event) {
        this.loader = loader;
        this.data = data;
        this.event = event;
    }

    @Override
    public void run() {
        BaseTask.Callback callback = loader.callback;
        if (callback instanceof DataLoader.EventListener) {
            ((DataLoader.EventListener) callback).onEvent(data, event);
        }
    }
}
