/*
 * Feeds received log lines into the TerminalRepository. appendLines adds them to the repository's
 * lines and creates its ChartSettings data if absent. It then scans from the newest line back for
 * the last "Send: N<number>" line and stores that number as printLineNumber, notifying observers.
 * Filters are applied at the end. A null list changes nothing.
 */
package terminal;

import java.util.List;
import java.util.Objects;

import data.ChartSettings;
import app.repository.RepositoryEvent;
import executor.MainThreadHandler;
import executor.TaskExecutor;
import app.repository2.TerminalRepository;
import task.ResultTask;

public class ReceiveTerminalLinesTask extends ResultTask<ChartSettings> {

    public TerminalRepository terminalModel;

    public ReceiveTerminalLinesTask(TaskExecutor executor,
                                    MainThreadHandler mainThreadHandler,
                                    TerminalRepository model) {
        super(executor, mainThreadHandler, model);
        this.terminalModel = model;
    }

    public void appendLines(List<String> logLines) {
        TerminalRepository terminal = this.terminalModel;
        Objects.requireNonNull(terminal);
        if (logLines != null) {
            if (terminal.data == null) {
                terminal.data = new ChartSettings();
            }
            terminal.lines.addAll(logLines);
            int i = logLines.size();
            // Walking backwards means the newest matching line sets printLineNumber, and the break
            // stops the scan there. A line that fails to parse is logged and the scan moves on to
            // older lines.
            while (true) {
                i--;
                if (i < 0) {
                    break;
                }
                String line = logLines.get(i);
                if (!line.matches("Send: N\\d+ .*")) {
                } else {
                    try {
                        // Skips the first space and the "N" after it. For "Send: N42 G1 X10", the
                        // first space is at 5, so start is 7, the next space is at 9, and "42" is
                        // parsed.
                        int start = line.indexOf(32) + 2;
                        int end = line.indexOf(32, start);
                        ((ChartSettings) terminal.data).printLineNumber = Integer.parseInt(line.substring(start, end));
                        terminal.notifyObservers(RepositoryEvent.TERMINAL_PRINT_LINE_NUMBER);
                        break;
                    } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            }
            terminal.applyFilters();
        }
    }
}
