/*
 * Loader of ModeSetting data backed by the timelapse repository; all loading behaviour comes from
 * DataLoader, and this class only fixes the repository type.
 */
package app.timelapse;

import task.DataLoader;

import app.repository2.TimelapseRepository;

import executor.MainThreadHandler;
import executor.TaskExecutor;

import timelapse.ModeSetting;

public class TimelapseRequestCommand extends DataLoader<ModeSetting> {

    public TimelapseRequestCommand(TaskExecutor executor, MainThreadHandler handler, TimelapseRepository repository) {
        super(executor, handler, repository);

    }
}
