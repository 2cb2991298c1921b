package psu;

import app.repository.PsuStateRepository;
import app.settings.WidgetSettings;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.ResultTask;

/**
 * Holds the PSU state repository for the websocket client, which writes the state the plugin
 * pushes into it. Run, it asks the server for the state again.
 */
public class PsuCommandLoader extends ResultTask<WidgetSettings> {
    public PsuCommandLoader(TaskExecutor executor, MainThreadHandler handler, PsuStateRepository repository) {
        super(executor, handler, repository);
    }
}
