/*
 * Only wires a PsuStateRepository into DataLoader; the loading and its WidgetSettings result come
 * from the base class.
 */
package psu;

import app.repository.PsuStateRepository;
import app.settings.WidgetSettings;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import task.DataLoader;

/**
 * The power supply state for the drawer.
 */
public class PsuStateLoader extends DataLoader<WidgetSettings> {

    public PsuStateLoader(TaskExecutor executor, MainThreadHandler mainHandler, PsuStateRepository repository) {
        super(executor, mainHandler, repository);
    }
}
