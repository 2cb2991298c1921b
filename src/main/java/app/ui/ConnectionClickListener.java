/*
 * Handles the buttons of a connection card, with the action code fixed by ConnectionViewHolder.
 * Code 0 flips the presenter's stateUnreported flag and posts a StateUpdateRunnable to the view.
 * Code 1 reads the spinners and checkboxes into a ConnectRequestEntity stored on the presenter,
 * then runs connectionRequest. Any other code disconnects, either through the confirmation dialog
 * or directly through connectionService, depending on confirmDisconnect.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.dorberix.octoremote.entity.status.ConnectRequestEntity;

import presenter.ConnectionPresenter;
import ui.StateUpdateRunnable;

public final class ConnectionClickListener implements View.OnClickListener {
    // 0 toggles the card, 1 connects, any other value disconnects
    public final int action;
    public final ConnectionViewHolder holder;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                ConnectionPresenter presenter = this.holder.presenter;
                // The flag is stored before the post, so the runnable and any later toggle see the
                // same state.
                boolean newState = !presenter.stateUnreported;
                presenter.stateUnreported = newState;
                ConnectionViewHolder connectionViewHolder = presenter.view;
                if (connectionViewHolder != null) {
                    // post queues the update on the view's message queue; nothing is queued when
                    // the presenter holds no view.
                    connectionViewHolder.root.post(new StateUpdateRunnable(connectionViewHolder, newState));
                }
                return;
            }
            case 1: {
                ConnectionViewHolder holder = this.holder;
                // With no serial port selected, the click does nothing.
                if (holder.binding.serialPortSpinner.getSelectedItem() != null) {
                    ConnectionPresenter presenter = holder.presenter;
                    String port = holder.binding.serialPortSpinner.getSelectedItem().toString();
                    String baudrate = holder.binding.baudrateSpinner.getSelectedItem().toString();
                    // The spinner shows profile labels; profileIds maps a label to its id, and a
                    // label not in the map gives a null id.
                    String profileId = holder.profileIds.get(holder.binding.printerProfileSpinner.getSelectedItem().toString());
                    boolean saveSettings = holder.binding.saveSettingsBox.isChecked();
                    boolean autoConnect = holder.binding.autoConnectBox.isChecked();
                    // "AUTO" is sent as null
                    if (port.equals("AUTO")) {
                        port = null;
                    }
                    // Both "AUTO" and text that is not an integer end as null; "115200" becomes
                    // 115200, while "fast" is logged and becomes null.
                    Integer baudrateValue;
                    if (!baudrate.equals("AUTO")) {
                        try {
                            baudrateValue = Integer.parseInt(baudrate);
                        } catch (NumberFormatException e) {
                            Log.e("ConnectionPresenter", "Error parsing baudrate: " + baudrate);
                            baudrateValue = null;
                        }
                    } else {
                        baudrateValue = null;
                    }
                    // The request is kept on the presenter instead of being passed to execute,
                    // which is called with two nulls.
                    presenter.pendingRequest = ConnectRequestEntity.connect(port, baudrateValue, profileId, saveSettings, autoConnect);
                    Log.v("ConnectionPresenter", "Connection request built, verifying current connection status");
                    presenter.connectionRequest.execute(null, null);
                }
                return;
            }
            default: {
                ConnectionViewHolder holder = this.holder;
                // When confirmation is on, the dialog's positive button carries the disconnect
                // through DialogClickListener.
                if (holder.confirmDisconnect) {
                    holder.disconnectDialog.show();
                } else {
                    ConnectionPresenter presenter = holder.presenter;
                    presenter.connectionService.execute(presenter.requestListener, ConnectRequestEntity.disconnect());
                }
                return;
            }
        }
    }

    public ConnectionClickListener(ConnectionViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }
}
