/*
 * Carries the terminal card's views as final fields set once in the constructor; it has no logic,
 * so the code that owns it wires every listener and switches between terminalList and
 * noMessagesLabel itself.
 */
package databinding;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * The terminal card: the lines (or the label shown while there are none) and the command bar with
 * the auto-scroll, send and filter-menu buttons.
 */
public final class TerminalCardBinding {
    public final MaterialCardView rootView;
    public final ImageButton autoScrollButton;
    /**
     * terminal is a MaterialCardView like rootView but a field of its own; nothing here makes them
     * the same view, so card styling must go to the one the layout means.
     */
    public final MaterialCardView terminal;
    public final EditText commandEditText;
    public final TextView noMessagesLabel;
    public final ImageView overflowButton;
    public final MaterialButton sendButton;
    public final ListView terminalList;

    public TerminalCardBinding(MaterialCardView rootView, ImageButton autoScrollButton, MaterialCardView terminal,
            EditText commandEditText, TextView noMessagesLabel, ImageView overflowButton, MaterialButton sendButton,
            ListView terminalList) {
        this.rootView = rootView;
        this.autoScrollButton = autoScrollButton;
        this.terminal = terminal;
        this.commandEditText = commandEditText;
        this.noMessagesLabel = noMessagesLabel;
        this.overflowButton = overflowButton;
        this.sendButton = sendButton;
        this.terminalList = terminalList;
    }
}
