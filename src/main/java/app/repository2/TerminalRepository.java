/*
 * Holds raw terminal output and the terminal filter settings fetched from the server, and derives
 * the filtered lines that observers show. update() fetches settings, passes the mapped filters to
 * the filter list inside data, and stores the uppercase blacklist. applyFilters trims the raw
 * buffer in the lines field, hides lines matching any filter, and writes the result into
 * data.lines through setLines. The raw lines field and the shown data.lines are separate lists.
 */
package app.repository2;

import android.util.Log;

import app.mapper.TerminalMapper;
import app.net.OctoPrintApi;
import app.net.RequestState;
import com.dorberix.octoremote.entity.settings.SettingsEntity;

import data.ChartSettings;
import app.terminal.TerminalFilterList;
import app.terminal.TerminalLine;
import retrofit2.Response;
import app.repository.Repository;
import app.repository.RepositoryEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class TerminalRepository extends Repository<ChartSettings> {
    public TerminalMapper mapper;
    public LinkedList<String> lines;
    public List<String> uppercaseBlacklist;

    public TerminalRepository(RequestState requestState) {
        super(requestState);
        data = new ChartSettings();
        mapper = new TerminalMapper();
        lines = new LinkedList<>();
        uppercaseBlacklist = new ArrayList<>();
    }

    @Override
    public void setApi(OctoPrintApi api) {
        // Cancels any running request before switching api, then starts from fresh settings and an
        // empty raw line buffer.
        cancel();
        data = null;
        this.api = api;

        data = new ChartSettings();
        lines = new LinkedList<>();
    }

    @Override
    public void update() {
        if (api != null && !loading) {
            loading = true;

            try {
                call = api.getSettings();
                Response<SettingsEntity> response = call.execute();

                if (loading) {
                    if (isSuccessful(response)) {
                        SettingsEntity settings = response.body();

                        if (settings != null) {
                            // The existing filter list is updated in place rather than replaced.
                            TerminalFilterList filters = data.filterList;
                            // true unless the new filters equal the current non-empty ones
                            boolean changed = filters.updateFilters(mapper.toViewModel(settings.terminalFilters));
                            Log.d("TerminalRepository", "Terminal filters updated");

                            uppercaseBlacklist = mapper.toViewModel(settings);
                            // Observers hear only about filter changes; the blacklist is replaced
                            // without an event.
                            if (changed) {
                                notifyObservers(RepositoryEvent.TERMINAL_FILTERS_UPDATED);
                            }
                        } else {
                            // A successful response with an empty body is reported the same way as
                            // a failed one.
                            notifyError();
                        }
                    } else {
                        notifyError();
                    }
                }
            } catch (IOException e) {
                error = e;
                notifyError();
            }

            loading = false;
        }
    }

    public final void applyFilters() {
        TerminalFilterList filters = data.filterList;

        // Only a capped list trims the raw buffer itself, dropping the oldest lines first. For
        // example, 305 lines lose their first five.
        if (filters.capped) {
            while (lines.size() > 300) {
                lines.poll();
            }
        }

        if (filters.getFilters() == null || filters.getFilters().isEmpty()) {
            setLines(lines);
        } else {
            // Filters are joined into one alternation. For example, regexes ok and T: give
            // (ok)|(T:).
            StringBuilder joined = new StringBuilder();

            for (TerminalLine line : filters.getFilters()) {
                joined.append('(').append(line.getRegex()).append(")|");
            }

            // With at least one filter, each appends ")|", so the last character is always '|'
            // here.
            if (joined.charAt(joined.length() - 1) == '|') {
                joined.deleteCharAt(joined.length() - 1);
            }

            // A regex from settings that does not compile throws PatternSyntaxException from this
            // call.
            Pattern pattern = Pattern.compile(joined.toString());

            LinkedList<String> filtered = new LinkedList<>();
            // Whether the preceding lines were filtered out; each such run is replaced by [...]
            boolean match = false;
            for (String line : lines) {
                // lookingAt anchors the match at the start of the line but not at its end. So
                // filter ok hides "ok T:210" but not "echo ok".
                if (pattern.matcher(line).lookingAt()) {
                    match = true;
                } else {
                    // Each run of hidden lines becomes one marker. For example, A, x1, x2, B with
                    // x lines matching gives A, [...], B.
                    if (match) {
                        filtered.add("[...]");
                        match = false;
                    }
                    filtered.add(line);
                }
            }
            // Covers a run of hidden lines that reaches the end of the buffer.
            if (match) filtered.add("[...]");

            setLines(filtered);
        }
    }

    public final void setLines(List<String> lines) {
        // The shown list is cleared and refilled in place, so any holder of data.lines sees the
        // new content.
        data.lines.clear();
        data.lines.addAll(lines);
        notifyObservers(RepositoryEvent.TERMINAL_UPDATED);
    }

}
