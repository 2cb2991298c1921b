/*
 * Shows terminal output and command history in a control panel. The constructor registers
 * TerminalListener and HistoryListener with two loaders. Terminal updates fill the output list,
 * and filter events fill the overflow menu and the filters field. History updates fill the history
 * list. After every sent command, whether it succeeds or fails, CommandListener reloads the
 * history. Rendering happens only while visible is true, and view must be set then.
 */
package presenter;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.octoremote.R;
import app.control.ControlPanel;
import app.gcode.tasks.MainThreadTask;
import app.repository2.TerminalRepository;
import task.CommandTask;
import task.DataLoader;
import data.ChartSettings;
import terminal.TerminalCommand;
import app.repository.RepositoryEvent;
import terminal.LogLinesTask;
import terminal.ReceiveTerminalLinesTask;
import terminal.SendTerminalCommandTask;
import terminal.StatusPollTask;
import com.dorberix.octoremote.view.component.FitHeightListView;

import java.util.ArrayList;
import java.util.List;

public class TerminalPresenter {
  public StatusPollTask terminalSource;
  public LogLinesTask commandSource;
  public SendTerminalCommandTask filterSource;
  public ReceiveTerminalLinesTask settings;

  public TerminalListener terminalListener;
  public HistoryListener historyListener;
  public CommandListener commandListener;

  public ControlPanel view;

  /**
   * Starts empty and is replaced by the repository's uppercaseBlacklist on each filter update.
   */
  public List<String> filters;
  public boolean autoScroll = true;
  public boolean autoScrollLoaded;
  public boolean visible;
  public boolean ready;

  public TerminalPresenter(StatusPollTask terminalListenerTask, LogLinesTask terminalHistoryDownloader, SendTerminalCommandTask commandSendTask, ReceiveTerminalLinesTask userTerminalSettings) {
    terminalSource = terminalListenerTask;
    commandSource = terminalHistoryDownloader;
    filterSource = commandSendTask;
    settings = userTerminalSettings;

    terminalListener = new TerminalListener();
    historyListener = new HistoryListener();
    commandListener = new CommandListener();

    terminalSource.registerListener(terminalListener);
    commandSource.registerListener(historyListener);

    filters = new ArrayList<>();
  }

  public final class HistoryListener implements DataLoader.EventListener {
    @Override
    public void onResult(Object result) {
      showHistory((List<TerminalCommand>) result);
    }

    @Override
    public void onUpdate(Object result, RepositoryEvent event) {
      List<TerminalCommand> res = (List<TerminalCommand>) result;
      if(RepositoryEvent.TERMINAL_HISTORY_UPDATED.equals(event)) {
        showHistory(res);
      }
    }

    public void showHistory(List<TerminalCommand> commands) {
      if(visible) {
        ControlPanel existing = view;
        // 0 is View.VISIBLE and 8 is View.GONE. An empty list shows the label and hides the list,
        // and any entry does the reverse.
        existing.binding.historyLayout.noHistoryLabel.setVisibility(commands.isEmpty() ? 0 : 8);
        existing.binding.historyLayout.terminalHistoryList.setVisibility(commands.isEmpty() ? 8 : 0);
        // The adapter is created once, over the panel's historyItems, and the panel handles item
        // clicks. Later calls only post new data.
        if (existing.binding.historyLayout.terminalHistoryList.getAdapter() == null) {
          ArrayAdapter adapter = new ArrayAdapter<>(existing.getActivity(), android.R.layout.simple_list_item_1,
              existing.historyItems);
          existing.binding.historyLayout.terminalHistoryList.setAdapter(adapter);
          existing.binding.historyLayout.terminalHistoryList.setOnItemClickListener(existing);
        }
        // The update is posted to run on the list view's UI thread instead of inline.
        existing.binding.historyLayout.terminalHistoryList.post(() -> existing.updateHistory(commands));
      }
    }

    @Override
    public void onError(Exception ex) {
    }
  }

  public final class TerminalListener implements DataLoader.EventListener {
    @Override
    public void onResult(Object result) {
      showTerminal((ChartSettings) result);
    }

    @Override
    public void onUpdate(Object result, RepositoryEvent event) {
      ChartSettings res = (ChartSettings) result;
      if(RepositoryEvent.TERMINAL_UPDATED.equals(event)) {
        showTerminal(res);
      } else if(RepositoryEvent.TERMINAL_FILTERS_UPDATED.equals(event)) {
        // Update the filters
        final ControlPanel existing = view;
        // The menu entries come from the event's filter list, while the stored filters come from
        // the repository's uppercaseBlacklist.
        existing.populateOverflowMenu(res.filterList.filters);
        filters = ((TerminalRepository) terminalSource.repository).uppercaseBlacklist;
      }
    }

    public void showTerminal(ChartSettings res) {
      if(visible) {
        ControlPanel existing = view;
        List<String> lines = res.lines;
        existing.binding.terminalLayout.noMessagesLabel.setVisibility(lines.isEmpty() ? 0 : 8);
        existing.binding.terminalLayout.terminalList.setVisibility(lines.isEmpty() ? 8 : 0);
        if (existing.binding.terminalLayout.terminalList.getAdapter() == null) {
          // Built once over the panel's terminalLines with the app's terminal_item layout.
          ArrayAdapter adapter = new ArrayAdapter<>(existing.getActivity(), R.layout.terminal_item, existing.terminalLines);
          existing.binding.terminalLayout.terminalList.setAdapter(adapter);
        }
        // MainThreadTask receives the panel, the new lines and the full result, and runs when the
        // list handles its posted work.
        existing.binding.terminalLayout.terminalList.post(new MainThreadTask(existing, lines, res));
      }
    }

    @Override
    public void onError(Exception ex) {
    }
  }

  public final class CommandListener implements CommandTask.TaskCallback {
    @Override
    public void onSuccess(Object result) {
      // History is reloaded on both success and failure, so the history view refreshes whether or
      // not the send worked.
      commandSource.execute(historyListener, null);
    }

    @Override
    public void onFailure(Exception ex, Object context) {
      commandSource.execute(historyListener, null);
    }
  }
}
