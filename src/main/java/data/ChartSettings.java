package data;

import app.terminal.TerminalFilterList;

import java.util.ArrayList;
import java.util.List;

/**
 * What the terminal page shows: the lines that pass the filters, the terminal options, and the
 * line number of the last line sent to the printer.
 */
public class ChartSettings {
    public TerminalFilterList filterList = new TerminalFilterList();
    public List<String> lines = new ArrayList<>();
    public int printLineNumber;
}
