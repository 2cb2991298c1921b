package psu;

import app.repository.PsuStateRepository;
import app.settings.WidgetSettings;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.DataLoader;

/**
 * Hands the PSU state (enabled, and mode 1 on or 0 off) and its changes to the drawer.
 */
public class PsuStateLoader extends DataLoader<WidgetSettings> {
    public PsuStateLoader(TaskExecutor executor, MainThreadHandler handler, PsuStateRepository repository) {
        super(executor, handler, repository);
    }
}
