package psu;

import app.repository.PsuStateRepository;
import app.settings.WidgetSettings;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.ResultTask;

/**
 * Asks the server for the power supply state again. Its repository also takes the state that the
 * push channel reports.
 */
public class PsuCommandLoader extends ResultTask<WidgetSettings> {

    public PsuCommandLoader(TaskExecutor executor, MainThreadHandler mainHandler, PsuStateRepository repository) {
        super(executor, mainHandler, repository);
    }
}
