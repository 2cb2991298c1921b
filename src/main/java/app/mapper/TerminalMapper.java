package app.mapper;

import com.dorberix.octoremote.entity.settings.SettingsEntity;

import app.terminal.TerminalLine;

import java.util.ArrayList;
import java.util.List;

public class TerminalMapper {

    /**
     * The server's terminal filters in their order; a missing list gives an empty one.
     */
    public List<TerminalLine> toViewModel(List<SettingsEntity.TerminalFilter> filters) {
        List<TerminalLine> lines = new ArrayList<>();
        if (filters == null) {
            return lines;
        }
        for (SettingsEntity.TerminalFilter filter : filters) {
            lines.add(new TerminalLine(filter.name, filter.regex));
        }
        return lines;
    }

    /**
     * The commands that are sent without upper-casing; empty when the server names none.
     */
    public List<String> toViewModel(SettingsEntity settings) {
        if (settings == null || settings.feature == null || settings.feature.autoUppercaseBlacklist == null) {
            return new ArrayList<>();
        }
        return new ArrayList<>(settings.feature.autoUppercaseBlacklist);
    }
}
