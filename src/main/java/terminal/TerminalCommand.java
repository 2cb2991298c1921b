package terminal;

import java.util.Date;

/**
 * A command typed into the terminal: one row of the TERMINAL_COMMAND table. Two entries with the
 * same command text are equal, as the table keeps each command once.
 */
public class TerminalCommand {
    public Long id;
    public String command;
    public Date date;

    public TerminalCommand(Long id, String command, Date date) {
        this.id = id;
        this.command = command;
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TerminalCommand && command != null && command.equals(((TerminalCommand) o).command);
    }

    @Override
    public int hashCode() {
        return command != null ? command.hashCode() : 0;
    }
}
