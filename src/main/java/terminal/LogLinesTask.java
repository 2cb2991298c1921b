/*
 * DataLoader for a list of TerminalCommand, built from the executor, main-thread handler and
 * TerminalHistoryRepository; all behavior comes from DataLoader.
 */
package terminal;

import java.util.List;

import terminal.TerminalCommand;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.repository3.TerminalHistoryRepository;
import task.DataLoader;

public class LogLinesTask extends DataLoader<List<TerminalCommand>> {
    public LogLinesTask(TaskExecutor executor, MainThreadHandler mainThreadHandler, TerminalHistoryRepository history) {
        super(executor, mainThreadHandler, history);
    }
}
