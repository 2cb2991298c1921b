package databinding;

import androidx.core.widget.NestedScrollView;

/**
 * Views of layout fragment_terminal_page, looked up by ControlPanel: the card of sent commands and
 * the terminal card.
 */
public final class FragmentTerminalPageBinding {
    public final NestedScrollView rootView;
    public final TerminalHistoryBinding historyLayout;
    public final TerminalCardBinding terminalLayout;

    public FragmentTerminalPageBinding(NestedScrollView rootView, TerminalHistoryBinding historyLayout,
            TerminalCardBinding terminalLayout) {
        this.rootView = rootView;
        this.historyLayout = historyLayout;
        this.terminalLayout = terminalLayout;
    }
}
