package app.terminal;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal options: the server's line filters, whether the kept lines are capped at 300, and
 * whether the view follows new lines.
 */
public class TerminalFilterList {
    public List<TerminalLine> filters = new ArrayList<>();
    public boolean capped = true;
    public boolean autoScroll = true;

    public List<TerminalLine> getFilters() {
        return filters;
    }

    /**
     * Takes the new filters. Returns false only when they equal the current, non-empty ones.
     */
    public boolean updateFilters(List<TerminalLine> newFilters) {
        boolean changed = filters.isEmpty() || !filters.equals(newFilters);
        filters = newFilters;
        return changed;
    }
}
