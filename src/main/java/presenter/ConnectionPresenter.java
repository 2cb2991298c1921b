/*
 * Keeps a connection view holder in step with the printer's serial connection settings and job
 * status. The constructor registers ConnectionListener on the connection store and StatusListener
 * on the job repository. initialize binds the view and re-executes both stores, and on its first
 * call it requests connection info unless the saved bundle already holds it. Connection data flows
 * through updateFromPrinter into the spinners and then starts a status poll. Status data flows
 * through updateFromStatus, which re-requests connection info while a connect is in progress or
 * when the connected flag flips. A non-null pendingRequest is sent through connectionService on
 * the next connection-store change if the printer is not connected yet, and it is cleared either
 * way.
 */
package presenter;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.dorberix.octoremote.entity.status.ConnectRequestEntity;

import java.util.ArrayList;

import connection.ConnectionRequest;
import connection.ConnectionService;
import connection.ConnectionStore;
import app.repository.RepositoryEvent;
import app.ui.ConnectionViewHolder;
import app.job.JobRepository;
import app.job.TimelapseRepository;
import app.status.ConnectionState;
import printing.PrintJob;
import task.CommandTask;
import task.DataLoader;
import ui.StateUpdateRunnable;

public class ConnectionPresenter {
    private static final String TAG = "ConnectionPresenter";
    /**
     * Bundle key; when the saved state contains it, the first initialize skips the connection
     * request.
     */
    private static final String CONNECTION_KEY = "CONNECTION_KEY";

    //contains the connection data from the printer
    public ConnectionStore connectionStore;
    //contains the data about the current job (status)
    public JobRepository printerStore;
    //requests a new printer connection
    public ConnectionService connectionService;
    //loads the current connection info
    public ConnectionRequest connectionRequest;
    //asynchronously updates printer status
    public TimelapseRepository pollStatus;
    //callback for data from the connection store
    public ConnectionListener connectionListener;
    //callback for data from the connection request
    public ConnectRequestListener requestListener;
    //callback for status data
    public StatusListener statusListener;
    //the view holding the connection controls
    public ConnectionViewHolder view;
    /**
     * Passed to the view's setConnectedState on every status update.
     */
    public boolean multiConnect;
    //connection request to send once the connection state is reported
    public ConnectRequestEntity pendingRequest;
    /**
     * Holds the inverse of the connected state last posted to the view. It starts true, becomes
     * false when a connect is seen, and becomes true again on a disconnect; initialize resets it
     * to true when connectOnStartup is set.
     */
    public boolean stateUnreported = true;
    //last known connected state
    public boolean connected = false;
    //used to initialize the presenter on the first view attachment, rather than later
    public boolean initialized = false;

    /**
     * The listeners are created and registered here rather than in initialize, so repeated
     * initialize calls on new views do not register them again.
     */
    public ConnectionPresenter(ConnectionStore connectionStore, JobRepository printerStore, ConnectionService connectionService, ConnectionRequest connectionRequest, TimelapseRepository pollStatus){
        this.connectionStore = connectionStore;
        this.printerStore = printerStore;
        this.connectionService = connectionService;
        this.connectionRequest = connectionRequest;
        this.pollStatus = pollStatus;
        connectionListener = new ConnectionListener();
        requestListener = new ConnectRequestListener();
        statusListener = new StatusListener();
        connectionStore.addListener(connectionListener);
        printerStore.addListener(statusListener);
    }

    /**
     * Runs on each view attachment. It rebinds the view, drops any pending connect request and
     * re-executes both stores with the existing listeners. Only the first call can fire
     * requestConnection.
     */
    public void initialize(ConnectionViewHolder view, Bundle connectionBundle, boolean connectOnStartup, boolean multiConnect){
        Log.d(TAG, "initialize");
        this.view = view;
        this.multiConnect = multiConnect;
        // Forgets the last known state, so a connected printer in the next status update counts as
        // a change and is reported to the view again.
        if(connectOnStartup){
            connected = false;
            stateUnreported = true;
        }
        pendingRequest = null;
        // Uses the existing listeners as callbacks, so the new view is filled through the same
        // update methods.
        connectionStore.execute(connectionListener, null);
        printerStore.execute(statusListener,null);
        if(!initialized) {
            initialized = true;
            // The null check comes first, so a start with no saved state always requests
            // connection info.
            if (connectionBundle == null || !connectionBundle.containsKey(CONNECTION_KEY)) {
                //get the current connection info
                requestConnection();
            }
        }
    }

    /**
     * Runs the connection request with no callback and no input.
     */
    public void requestConnection(){
        connectionRequest.execute(null, null);
    }

    /**
     * When connected, uses the indices the printer reports. Otherwise the port and baudrate are
     * looked up in their option lists, and a null port or baudrate falls back to index 0. indexOf
     * gives -1 for a value missing from its list, and that -1 goes to setSelection unchanged. The
     * view block runs only while a view is bound, but the status poll at the end always runs.
     */
    public final void updateFromPrinter(ConnectionState connectionState) {
        if(view != null) {
            int profileIndex = connectionState.profileIndex;
            int portIndex;
            int baudIndex = 0;
            if (connectionState.connected) {
                portIndex = connectionState.portIndex;
                baudIndex = connectionState.baudrateIndex;
            } else {
                if (connectionState.port != null) {
                    portIndex = connectionState.ports.indexOf(connectionState.port);
                } else {
                    portIndex = 0;
                }
                if (connectionState.baudrate != null) {
                    baudIndex = connectionState.baudrates.indexOf(connectionState.baudrate);
                }
            }
            // Spinners are refilled before any selection is set, so the indices refer to the new
            // lists.
            view.fillSpinner(view.binding.serialPortSpinner, connectionState.ports);
            view.fillSpinner(view.binding.baudrateSpinner, connectionState.baudrates);
            view.profileIds = connectionState.profiles;
            // The profile spinner lists the profile map's keys in key-set order, and profileIndex
            // is applied to that order.
            view.fillSpinner(view.binding.printerProfileSpinner, new ArrayList<>(view.profileIds.keySet()));
            view.binding.portSpinner.setSelection(portIndex);
            view.binding.baudrateSpinner.setSelection(baudIndex);
            view.binding.profileSpinner.setSelection(profileIndex);
            view.binding.saveSettingsBox.setChecked(connectionState.savePreference);
            view.binding.autoConnectBox.setChecked(connectionState.autoconnect);
        }
        pollStatus.execute(null, null);
    }

    public final void updateFromStatus(PrintJob job){
        boolean stateInTransition;
        // Four state strings count as a connect in progress; a null state or any other string does
        // not.
        if (job.state != null) {
            switch (job.state) {
                case "Detecting baudrate":
                case "Opening serial port":
                case "Connecting":
                case "Detecting serial port":
                    stateInTransition = true;
                    break;
                default:
                    stateInTransition = false;
                    break;
            }
        } else {
            stateInTransition = false;
        }
        // While connecting, connection info is requested again one second later, but only if no
        // connection has been seen by then. The no-argument Handler binds to the calling thread's
        // looper, so this must run on a looper thread.
        if(stateInTransition)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!connected)
                        requestConnection();
                }
            }, 1000);
        // Compares the job against the last known state. After initialize with connectOnStartup,
        // connected is false, so a connected printer counts as a change.
        boolean connectedStatusChanged = job.isConnected() != connected;
        if (connectedStatusChanged) {
            //refresh the connection info
            connectionRequest.execute(null, null);
            //toggle the reported state and pass it to the view
            if (stateUnreported == job.isConnected()) {
                // Flips only when the flag equals the new state. For example, if the job becomes
                // connected while stateUnreported is true, the flag becomes false and false is
                // posted to the view. A repeated report of the same state posts nothing.
                stateUnreported = !stateUnreported;
                if (view != null) {
                    // Posting to the root view queues the update on the UI thread after the
                    // current work.
                    view.root.post(new StateUpdateRunnable(view, stateUnreported));
                }
            }
            connected = job.isConnected();
        }
        if(view != null) {
            view.confirmDisconnect = job.isPrinting() || job.isPaused();
            // The loop variable shadows the view field, so inside the loop view is each Android
            // View in settingViews. These views are enabled only while the printer is
            // disconnected.
            for(View view : view.settingViews){
                view.setEnabled(!job.isConnected());
            }
            view.setConnectedState(job.isConnected(), multiConnect);
        }
    }

    public final class ConnectionListener implements DataLoader.EventListener<ConnectionState>{

        @Override
        public void onChanged(ConnectionState connectionState, RepositoryEvent status) {
            // A pending connect is sent only if the printer is not already connected. It is
            // cleared in both cases, so it goes out at most once.
            if(pendingRequest != null){
                if(!connectionState.connected){
                    Log.v(TAG, "Printer is not already connected");
                    connectionService.execute(requestListener, pendingRequest);
                } else
                    Log.w(TAG, "Pending connection request dropped; printer was already connected");
                pendingRequest = null;
            }
            // Only CONNECTION_UPDATED events refresh the view; other events still drain
            // pendingRequest above.
            if(RepositoryEvent.CONNECTION_UPDATED.equals(status))
            updateFromPrinter(connectionState);
        }
        @Override
        public void onSuccess(ConnectionState connectionState) {
            updateFromPrinter(connectionState);
        }
        @Override
        public void onError(Exception e) {
            if(pendingRequest != null){
                Log.e(TAG, "Pending connection request dropped");
                pendingRequest = null;
            }
            Log.e(TAG, "Error getting connection");
        }
    }

    /**
     * After a connect command succeeds, fresh connection info is requested; failures are ignored.
     */
    public final class ConnectRequestListener implements CommandTask.TaskCallback<ConnectRequestEntity, ConnectRequestEntity> {
        @Override
        public void onSuccess(ConnectRequestEntity result) {
            requestConnection();
        }
        @Override
        public void onFailure(Exception e, ConnectRequestEntity command) {

        }
    }

    /**
     * Changed and freshly loaded job status both go through updateFromStatus; errors are ignored.
     */
    public final class StatusListener implements DataLoader.EventListener<PrintJob>{
        @Override
        public void onChanged(PrintJob result, RepositoryEvent status) {
            updateFromStatus(result);
        }
        @Override
        public void onSuccess(PrintJob result) {
            updateFromStatus(result);
        }
        @Override
        public void onError(Exception e) {

        }
    }
}
