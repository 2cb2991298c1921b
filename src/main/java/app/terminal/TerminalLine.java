package app.terminal;

import java.util.Objects;

/**
 * A terminal filter of the server: lines that match regex from their start are hidden.
 */
public class TerminalLine {
    public final String name;
    public final String regex;

    public TerminalLine(String name, String regex) {
        this.name = name;
        this.regex = regex;
    }

    public String getName() {
        return name;
    }

    public String getRegex() {
        return regex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TerminalLine && Objects.equals(name, ((TerminalLine) o).name)
                && Objects.equals(regex, ((TerminalLine) o).regex);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, regex);
    }
}
