package databinding;

import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.view.component.FitHeightListView;

/**
 * The terminal page's card of sent commands: the list, or the label shown while it is empty.
 */
public final class TerminalHistoryBinding {
    public final MaterialCardView rootView;
    public final MaterialCardView history;
    public final TextView noHistoryLabel;
    public final FitHeightListView terminalHistoryList;

    public TerminalHistoryBinding(MaterialCardView rootView, MaterialCardView history, TextView noHistoryLabel,
            FitHeightListView terminalHistoryList) {
        this.rootView = rootView;
        this.history = history;
        this.noHistoryLabel = noHistoryLabel;
        this.terminalHistoryList = terminalHistoryList;
    }
}
