/*
 * DataLoader for ChartSettings from the TerminalRepository, built with the executor and
 * main-thread handler; it adds no behavior of its own.
 */
package terminal;

import data.ChartSettings;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.repository2.TerminalRepository;
import task.DataLoader;

public class StatusPollTask extends DataLoader<ChartSettings> {
    public StatusPollTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, TerminalRepository model) {
        super(executor, mainThreadHandler, model);
    }
}
