/*
 * Handles a click on a ControlPanel control, with `kind` choosing the action. Kind 0 takes the
 * text typed in the terminal field, clears the field, reduces a filtered G/M/T command to its
 * canonical form and sends it through the presenter's filterSource. Kind 1 opens the panel's
 * overflow menu. Any other kind flips the presenter's auto-scroll flag, restyles the buttons,
 * saves the flag to default preferences and copies it into the terminal repository before calling
 * update().
 */
package app.control;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.repository2.TerminalRepository;
import com.dorberix.octoremote.entity.control.ArbitraryCommandEntity;
import presenter.TerminalPresenter;
import data.ChartSettings;
import terminal.ReceiveTerminalLinesTask;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ControlClickListener2 implements View.OnClickListener {
    public final int kind;
    /**
     * Supplies the terminal presenter, the command field binding and the overflow menu that every
     * branch reads.
     */
    public final ControlPanel holder;

    @Override
    public final void onClick(View it) {
        switch (kind) {
            case 0: {
                final ControlPanel controlPanel;
                final TerminalPresenter terminalPresenter;
                String str;
                controlPanel = holder;
                terminalPresenter = controlPanel.terminalPresenter;
                str = controlPanel.binding.terminalLayout.commandEditText.getText().toString();
                Objects.requireNonNull(terminalPresenter);
                // Empty text sends nothing and leaves the field as it is.
                if (!TextUtils.isEmpty(str)) {
                    // The field is cleared through the presenter's view binding before the command
                    // is built; `str` already holds the text.
                    terminalPresenter.view.binding.terminalLayout.commandEditText.getText().clear();
                    // Remove cruft from commands.
                    // ^               # start of line
                    // (               # group ID 1
                    //  (              # group ID 2
                    //   [gmt]         # leading char
                    //   [0-9]+        # rest of command
                    //  )
                    //  (
                    //    \.[0-9+]     # command modifier
                    //  )?             # last is optional
                    // )
                    // (
                    //   \s.*           # optional white space and arguments
                    // )?
                    // The important part is the start of the line is g/m/t (command id)
                    // and then numbers.
                    Pattern pattern = Pattern.compile(
                            "^(([gmt][0-9]+)(\\.[0-9+])?)(\\s.*)?",
                            Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(str);
                    String gCode, command, extra;
                    gCode = command = extra = null;
                    // The pattern is anchored with ^ and MULTILINE is off, so at most one match is
                    // found. If nothing matches, all three groups stay null.
                    while (matcher.find()) {
                        gCode = matcher.group(1);
                        command = matcher.group(2);
                        extra = matcher.group(4);
                    }
                    // Example: "g28.1 x" gives gCode "G28.1", command "G28" and extra " x"; only
                    // the command parts are uppercased.
                    gCode = gCode == null ? "" : gCode.toUpperCase();
                    command = command == null ? "" : command.toUpperCase();
                    extra = extra == null ? "" : extra;
                    // A filtered command is sent as gCode plus its untouched arguments, e.g.
                    // "G28.1 x". Otherwise the whole input is uppercased, e.g. "G28.1 X". The bare
                    // command and the command with its modifier are both checked against the
                    // filters.
                    String commandString = terminalPresenter.filters.contains(command) || terminalPresenter.filters.contains(gCode) ?
                            gCode + extra : str.toUpperCase();
                    // The result of the send is reported to the presenter's commandListener.
                    terminalPresenter.filterSource.execute(terminalPresenter.commandListener, ArbitraryCommandEntity.command(commandString));
                }
                return;
            }
            case 1: {
                holder.overflowMenu.show();
                return;
            }
            default: {
                final TerminalPresenter terminalPresenter;
                boolean isAutoScroll;
                SharedPreferences.Editor editor;
                terminalPresenter = holder.terminalPresenter;
                isAutoScroll = terminalPresenter.autoScroll;
                isAutoScroll = (!isAutoScroll);
                terminalPresenter.autoScroll = isAutoScroll;
                // The view is restyled from the presenter's stored value, so buttons and flag
                // cannot drift apart.
                isAutoScroll = terminalPresenter.autoScroll;
                terminalPresenter.view.updateButtonStyles(isAutoScroll);
                // apply() writes the preference in the background, so the toggle does not wait on
                // disk.
                editor = PreferenceManager.getDefaultSharedPreferences(
                        terminalPresenter.view.getActivity().getApplicationContext()).edit();
                editor.putBoolean("PREF_KEY_AUTOSCROLL", terminalPresenter.autoScroll);
                editor.apply();
                final ReceiveTerminalLinesTask receiveTerminalLinesTask = terminalPresenter.settings;
                isAutoScroll = terminalPresenter.autoScroll;
                final TerminalRepository terminalRepository = receiveTerminalLinesTask.terminalModel;
                // The repository keeps its own copy of the flag in its filter list, and update()
                // lets it act on the new value.
                terminalRepository.data.filterList.autoScroll = isAutoScroll;
                terminalRepository.update();
                return;
            }
        }
    }

    public ControlClickListener2(final ControlPanel holder, final int kind) {
        this.kind = kind;
        this.holder = holder;
    }
}
