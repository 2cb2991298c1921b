/*
 * Holds the connection card of a list. The constructor looks up thirteen required child views,
 * builds the binding, creates a disconnect confirmation dialog, gives the expand, connect and
 * disconnect buttons a ConnectionClickListener with codes 0, 1 and 2, and tunes the animation of
 * the connection layout. The fields presenter, profileIds and confirmDisconnect are read by those
 * listeners at click time, so they must be filled before the user taps. setConnectedState switches
 * between the two buttons, and fillSpinner loads a list into any of the spinners.
 */
package app.ui;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.dorberix.octoremote.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import databinding.ConnectionViewBinding;
import presenter.ConnectionPresenter;
import swipe.SwipeInterpolator;
import ui.control.DialogClickListener;

public class ConnectionViewHolder extends RecyclerView.ViewHolder {

    /**
     * Defaults to false, so a disconnect goes straight to the service until this is set.
     */
    public boolean confirmDisconnect;
    public ConnectionListener listener;
    /**
     * Must be set before any button is tapped, since every listener code reads it.
     */
    public ConnectionPresenter presenter;
    public final ConnectionViewBinding binding;
    public final View root;
    /**
     * Maps each profile label shown in the spinner to its id; it starts empty, and the connect
     * code looks the selected label up here.
     */
    public Map<String, String> profileIds;
    public Dialog disconnectDialog;
    /**
     * The five input views: serial port, baud rate, profile, save settings and auto connect.
     */
    public List<View> settingViews;

    public ConnectionViewHolder(View root) {
        super(root);
        // remembers which view was missing for the error message
        int missingId = R.id.auto_connect_box;
        // Each lookup runs only after the previous one found its view, and missingId is advanced
        // first so the error names the first absent view.
        CheckBox autoConnectBox = (CheckBox) ViewBindings.findChildViewById(root, R.id.auto_connect_box);
        if (autoConnectBox != null) {
            missingId = R.id.baudrate_spinner;
            Spinner baudrateSpinner = (Spinner) ViewBindings.findChildViewById(root, R.id.baudrate_spinner);
            if (baudrateSpinner != null) {
                missingId = R.id.card;
                MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(root, R.id.card);
                if (card != null) {
                    missingId = R.id.card_expand_button;
                    ImageView cardExpandButton = (ImageView) ViewBindings.findChildViewById(root, R.id.card_expand_button);
                    if (cardExpandButton != null) {
                        missingId = R.id.checkbox_layout;
                        LinearLayout checkboxLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.checkbox_layout);
                        if (checkboxLayout != null) {
                            missingId = R.id.collapsing_layout;
                            LinearLayout collapsingLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.collapsing_layout);
                            if (collapsingLayout != null) {
                                missingId = R.id.connect_button;
                                MaterialButton connectButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.connect_button);
                                if (connectButton != null) {
                                    missingId = R.id.connection_layout;
                                    LinearLayout connectionLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.connection_layout);
                                    if (connectionLayout != null) {
                                        missingId = R.id.connection_spinner_container;
                                        LinearLayout connectionSpinnerContainer = (LinearLayout) ViewBindings.findChildViewById(root,
                                                R.id.connection_spinner_container);
                                        if (connectionSpinnerContainer != null) {
                                            missingId = R.id.disconnect_button;
                                            MaterialButton disconnectButton = (MaterialButton) ViewBindings.findChildViewById(root, R.id.disconnect_button);
                                            if (disconnectButton != null) {
                                                missingId = R.id.printer_profile_spinner;
                                                Spinner printerProfileSpinner = (Spinner) ViewBindings.findChildViewById(root, R.id.printer_profile_spinner);
                                                if (printerProfileSpinner != null) {
                                                    missingId = R.id.save_settings_box;
                                                    CheckBox saveSettingsBox = (CheckBox) ViewBindings.findChildViewById(root, R.id.save_settings_box);
                                                    if (saveSettingsBox != null) {
                                                        missingId = R.id.serial_port_spinner;
                                                        Spinner serialPortSpinner = (Spinner) ViewBindings.findChildViewById(root,
                                                                R.id.serial_port_spinner);
                                                        if (serialPortSpinner != null) {
                                                            // root must be a FrameLayout for this cast to
                                                            // succeed.
                                                            binding = new ConnectionViewBinding((FrameLayout) root, autoConnectBox,
                                                                    baudrateSpinner, card, cardExpandButton, checkboxLayout,
                                                                    collapsingLayout, connectButton, connectionLayout,
                                                                    connectionSpinnerContainer, disconnectButton,
                                                                    printerProfileSpinner, saveSettingsBox, serialPortSpinner);
                                                            this.root = root;
                                                            profileIds = new HashMap<>();

                                                            // The dialog is built once per holder and reused on
                                                            // every disconnect that needs confirmation.
                                                            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(root.getContext());

                                                            builder.setTitle(R.string.disconnect_dialog_title);
                                                            builder.setMessage(R.string.disconnect_dialog_message);
                                                            // The positive button gets a DialogClickListener
                                                            // bound to this holder; the negative button has no
                                                            // listener and only dismisses the dialog.
                                                            builder.setPositiveButton(R.string.disconnect, new DialogClickListener(this));
                                                            builder.setNegativeButton(R.string.action_cancel, null);

                                                            disconnectDialog = builder.create();

                                                            // getWindow is called on the created dialog, before
                                                            // it is ever shown.
                                                            disconnectDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_dialog);
                                                            // Codes 0, 1 and 2 select toggle, connect and
                                                            // disconnect in ConnectionClickListener; code 2
                                                            // falls into its default branch.
                                                            cardExpandButton.setOnClickListener(new ConnectionClickListener(this, 0));
                                                            connectButton.setOnClickListener(new ConnectionClickListener(this, 1));
                                                            disconnectButton.setOnClickListener(new ConnectionClickListener(this, 2));

                                                            // Arrays.asList gives a fixed-size list, so views
                                                            // can be replaced but not added or removed.
                                                            settingViews = Arrays.asList(serialPortSpinner, baudrateSpinner,
                                                                    printerProfileSpinner, saveSettingsBox, autoConnectBox);

                                                            SwipeInterpolator interpolator = new SwipeInterpolator(0.333f, 1);
                                                            // connectionLayout is expected to carry a
                                                            // LayoutTransition from its layout; the changes
                                                            // below apply to that object.
                                                            LayoutTransition transition = connectionLayout.getLayoutTransition();
                                                            // With no start delay, siblings start moving as soon
                                                            // as a child disappears; one interpolator instance
                                                            // serves both change types.
                                                            transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
                                                            transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, interpolator);
                                                            transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, interpolator);
                                                            // setDuration with one argument sets 250 ms for
                                                            // every transition type, not only the two change
                                                            // types.
                                                            transition.setDuration(250);
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the id is turned into its resource name for
        // the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Exactly one button is visible: connected true shows disconnect and hides connect. Both
     * buttons share one enabled state, the negation of ready, so ready true disables both.
     */
    public void setConnectedState(boolean connected, boolean ready) {
        binding.disconnectButton.setVisibility(connected ? View.VISIBLE : View.GONE);
        binding.connectButton.setVisibility(connected ? View.GONE : View.VISIBLE);

        binding.disconnectButton.setEnabled(!ready);
        binding.connectButton.setEnabled(!ready);
    }

    /**
     * The same platform layout serves both the closed spinner and its dropdown rows; each item is
     * shown through its toString.
     */
    public final <T> void fillSpinner (Spinner spinner, List<T> data) {
        if(root == null) {
            return;
        }
        final ArrayAdapter<T> adapter = new ArrayAdapter<>(root.getContext(), android.R.layout.simple_spinner_dropdown_item, data);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public interface ConnectionListener {
    }
}
