package app.terminal;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal options: the server's line filters and the ones checked in the filter menu, whether
 * the kept lines are capped at 300, and whether the view follows new lines.
 */
public class TerminalFilterList {
    public List<TerminalLine> filters = new ArrayList<>();
    public List<TerminalLine> active = new ArrayList<>();
    public boolean capped = true;
    public boolean autoScroll = true;

    /**
     * The filters that hide lines: those checked in the menu.
     */
    public List<TerminalLine> getFilters() {
        return active;
    }

    /**
     * Takes the new filters. Returns false only when they equal the current, non-empty ones;
     * otherwise none is checked any more, as the menu is filled anew.
     */
    public boolean updateFilters(List<TerminalLine> newFilters) {
        boolean changed = filters.isEmpty() || !filters.equals(newFilters);
        filters = newFilters;
        if (changed) {
            active = new ArrayList<>();
        }
        return changed;
    }
}
