/*
 * Holds the connection card's views as final fields, set once from the constructor. The
 * serial-port and printer-profile spinners are exposed under two names each; the class fills and
 * wires none of the views.
 */
package databinding;

import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of layout card_connection, looked up by ConnectionViewHolder.
 */
public final class ConnectionViewBinding {
    /**
     * The root is a FrameLayout; the MaterialCardView inside it comes in separately as card.
     */
    public final FrameLayout rootView;
    public final CheckBox autoConnectBox;
    /**
     * Baud rate, printer profile and serial port each have their own Spinner; nothing here sets
     * their adapters.
     */
    public final Spinner baudrateSpinner;
    public final MaterialCardView card;
    public final ImageView cardExpandButton;
    public final LinearLayout checkboxLayout;
    public final LinearLayout collapsingLayout;
    /**
     * Connect and disconnect are separate buttons; which of them shows is decided outside this
     * class.
     */
    public final MaterialButton connectButton;
    public final LinearLayout connectionLayout;
    public final LinearLayout connectionSpinnerContainer;
    public final MaterialButton disconnectButton;
    public final Spinner printerProfileSpinner;
    public final CheckBox saveSettingsBox;
    public final Spinner serialPortSpinner;
    // The same two spinners under the names the status page and ConnectionPresenter use.
    public final Spinner portSpinner;
    public final Spinner profileSpinner;

    /**
     * Fourteen views; the two alias fields take no arguments of their own.
     */
    public ConnectionViewBinding(FrameLayout rootView, CheckBox autoConnectBox, Spinner baudrateSpinner,
            MaterialCardView card, ImageView cardExpandButton, LinearLayout checkboxLayout,
            LinearLayout collapsingLayout, MaterialButton connectButton, LinearLayout connectionLayout,
            LinearLayout connectionSpinnerContainer, MaterialButton disconnectButton,
            Spinner printerProfileSpinner, CheckBox saveSettingsBox, Spinner serialPortSpinner) {
        this.rootView = rootView;
        this.autoConnectBox = autoConnectBox;
        this.baudrateSpinner = baudrateSpinner;
        this.card = card;
        this.cardExpandButton = cardExpandButton;
        this.checkboxLayout = checkboxLayout;
        this.collapsingLayout = collapsingLayout;
        this.connectButton = connectButton;
        this.connectionLayout = connectionLayout;
        this.connectionSpinnerContainer = connectionSpinnerContainer;
        this.disconnectButton = disconnectButton;
        this.printerProfileSpinner = printerProfileSpinner;
        this.saveSettingsBox = saveSettingsBox;
        this.serialPortSpinner = serialPortSpinner;
        // Both aliases are copied from the same arguments, so each always refers to the same view
        // as its original and needs no change when the caller passes a different spinner.
        this.portSpinner = serialPortSpinner;
        this.profileSpinner = printerProfileSpinner;
    }
}
