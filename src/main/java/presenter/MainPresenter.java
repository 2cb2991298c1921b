/*
 * Coordinates the main screen: it keeps one websocket to the selected printer open while the
 * screen is started and while the network and the data-limit preference allow it, and reacts to
 * pager page changes, network changes and repository events. connectWebsocket and onStop share the
 * websocket client's flags and the reconnectAttempts counter, which each path that starts a fresh
 * connection cycle resets. PrinterStateListener ties a printer switch to reconnecting, reloading
 * settings and users, and replaying onPageSelected, and it sets the two flags that gate the
 * version dialog. The activity field must be set before any callback runs, since most methods
 * dereference it.
 */
package presenter;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import java.util.List;

import users.User;
import task.DataLoader;
import core.RepositoryHolder;
import databinding.MainContentBinding;
import app.repository.RepositoryEvent;
import app.control.ControlFragment;
import app.control.GCodeFragment;
import app.loader.PrinterListRemoteLoader;
import model.Printer;
import app.net.NetworkReceiver;
import app.net.WebsocketClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import app.repository3.PrinterRepository;
import app.task.BooleanQueryTask;
import app.task.SessionListLoader;
import app.task.SessionSaveTask;
import app.ui.loader.ListLoader;
import app.util2.DeviceUtils;

public class MainPresenter implements NetworkReceiver.NetworkListener, WebsocketClient.ConnectionListener, ViewPager.OnPageChangeListener {

    public PrinterListRemoteLoader settingsLoader;

    public SessionSaveTask dataStore;

    public ListLoader userLoader;

    public NetworkReceiver networkReceiver;

    public BooleanQueryTask printerLoader;

    public WebsocketClient websocketClient;

    public SessionListLoader printerRepository;

    public MainActivity activity;

    /**
     * Last index passed to onPageSelected; on large landscape screens it is already shifted by
     * one.
     */
    public int currentPage = 0;

    /**
     * When true, a printer switch in PrinterStateListener also reconnects the websocket; onStop
     * clears it.
     */
    public boolean started = false;

    /**
     * When true, onPageSelected stores each selected page in the default preferences; onStop
     * clears it.
     */
    public boolean persistPage = false;

    // True if onStop is called because of a configuration change
    public boolean configChanging = false;

    // If true, the app received the octoprint version from the printer
    public boolean versionReceived = false;

    // If true, the printer state has been received
    public boolean printerStateReceived = false;

    // If true, a pager page has been selected
    public boolean pageSelected = false;

    /**
     * Counts connectWebsocket openings since the last reset. Openings are allowed while it is at
     * most MAX_RECONNECT_ATTEMPTS, so one cycle allows four: the first plus three retries.
     */
    public int reconnectAttempts = 0;
    private static final int MAX_RECONNECT_ATTEMPTS = 3;


    /**
     * The constructor registers this presenter as the websocket client's connection listener, so
     * socket callbacks reach it from construction on.
     */
    public MainPresenter(WebsocketClient websocketClient, NetworkReceiver networkReceiver, SessionListLoader printerRepository, SessionSaveTask dataStore, PrinterListRemoteLoader settingsLoader, ListLoader userLoader, BooleanQueryTask printerLoader) {

        this.websocketClient = websocketClient;
        this.networkReceiver = networkReceiver;
        this.printerRepository = printerRepository;
        this.dataStore = dataStore;
        this.settingsLoader = settingsLoader;
        this.userLoader = userLoader;
        this.printerLoader = printerLoader;
        websocketClient.listener = this;
    }


    @Override
    public void onNetworkChanged(boolean metered) {

        // Network changes are ignored while the activity is stopped.
        if(activity.stopped) {
            return;
        }

        // A metered network with the data limit on closes the socket fully, not as a config
        // change, and tells the user that push updates are off; a metered network without the
        // limit changes nothing.
        if(metered && isDataLimited()) {

            onStop(false);
            activity.showSnackbar(R.string.push_updates_disabled, 0);
        }
        else if(!metered) {

            // The counter is reset first, so the new network gets a full set of attempts even if
            // earlier tries used them up.
            if(!websocketClient.active) {
                // The websocket is not open, connect it again
                reconnectAttempts = 0;
                connectWebsocket();
            }
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {

        // Shared flag; onStop clears it again.
        pageSelected = true;

        if(DeviceUtils.isLargeLandscape(activity)) {

            // Large landscape screens show the status page beside the pager and shift the index by
            // one, so the checks below use the same numbers as phones: 2
            // is the control page and 3 is the GCODE page.
            ++position;
            // On these screens upload progress stays visible on every page, and the refresh item
            // and the title are left unchanged.
            activity.setUploadProgressVisible(true);
        }
        else {
            activity.setUploadProgressVisible(position == 0);
            // Refresh is hidden on pages 3 and 4; the null check covers a toolbar menu that has no
            // refresh item.
            boolean showRefresh = position != 4 && position != 3;
			if (((MainContentBinding) activity.viewHolder.content).toolbar.getMenu().findItem(R.id.action_refresh) != null) {
				((MainContentBinding) activity.viewHolder.content).toolbar.getMenu().findItem(R.id.action_refresh).setVisible(showRefresh);
			}
            activity.setTitle((String) null);
        }

        // The edit button shows only on the control page, index 2 after any shift.
        boolean showBottomToolbar = position == 2;
        if(showBottomToolbar) {
            ((MainContentBinding) activity.viewHolder.content).fabEdit.show();
        }
        else {
            ((MainContentBinding) activity.viewHolder.content).fabEdit.hide();
        }

        // Notify the control and GCODE pages about becoming visible.

        if(position == 2) {

            if(activity.fragments[2] != null) {
                ControlPresenter controlPresenter = ((ControlFragment) activity.fragments[2]).controller;
                Log.d("ControlPresenter", "Control page selected");
                // The webcam resumes here only when the session printer asks for auto start; any
                // other page pauses it.
                if(controlPresenter.printerSource.getSession().webcamAutoStart) {
                    controlPresenter.view.webcamPresenter.onResume();
                }
                Printer printer = controlPresenter.printerSource.getSession();
                if(!printer.webcamEnabled) {
                    // Count how often the "webcam disabled" notice was shown for this printer
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(controlPresenter.view.getActivity());
                    String key = controlPresenter.view.getString(R.string.webcam_disabled_views_) + printer.id;
                    // The per-printer counter, stored under the resource prefix plus the printer
                    // id, is written back only while it stays at 5 or below; a stored 5 becomes 6,
                    // which is not written, so the stored value stops at 5.
                    int views = preferences.getInt(key, 0) + 1;
                    if(views <= 5) {
                        Log.d("ControlPresenter", "Webcam disabled notification viewed " + views + " times");
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt(key, views);
                        editor.apply();
                    }
                }
            }
        }
        else {
            if(activity.fragments[2] != null) {
                ((ControlFragment) activity.fragments[2]).webcamPresenter.onPause();
            }
        }

        boolean gcodeSelected = position == 3;
        Log.d("MainActivity", "GCode page " + (gcodeSelected ? "" : "de") + "selected");
        // Every page change tells the GCODE fragment whether it is now selected, so deselection
        // reaches it too.
        if(activity.fragments[3] != null) {
            ((GCodeFragment) activity.fragments[3]).setPageSelected(gcodeSelected);
        }

        // Stored after the shift, so on large landscape screens currentPage is one more than the
        // pager index.
        currentPage = position;

        if(persistPage) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(activity.getString(R.string.pref_key_current_page), position);
            editor.apply();
        }
    }

    /**
     * Reads the limit-data preference, false when unset; activity must already be set.
     */
    public final boolean isDataLimited() {

        return PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean(activity.getString(R.string.pref_limit_data), false);
    }

    /**
     * Called as each of the version and the printer state arrives, in either order; only a call
     * made after both flags are set can pass. The dialog also needs a printer with no user id and
     * the dismissal preference unset.
     */
    public static void checkOctoPrintVersion(MainPresenter presenter) {

        Printer printer = presenter.printerRepository.getSession();

        if(presenter.printerStateReceived && presenter.versionReceived && TextUtils.isEmpty(printer.userId) && !PreferenceManager.getDefaultSharedPreferences(presenter.activity.getApplicationContext()).getBoolean(presenter.activity.getString(R.string.pref_dismissed_octoprint_1310_message), false)) {

            // Show the dialog if the reported version is 1.3.10 or newer
            if(printer.octoPrintVersion != null) {

                String[] versionSplit = printer.octoPrintVersion.split("\\.");
                if(versionSplit.length >= 3) {

                    int[] reportedVersion = new int[3];

                    for (int i = 0; i < 3; ++i) {

                        try {
                            // A non-numeric part such as "10rc1" ends the whole check without the
                            // dialog.
                            reportedVersion[i] = Integer.parseInt(versionSplit[i]);
                        }
                        catch (NumberFormatException e) {
                            Log.e("MainPresenter", "Error parsing reported OctoPrint version ...");
                            return;
                        }
                    }

                    if (reportedVersion[0] > 1 ||
                            (reportedVersion[0] == 1 && reportedVersion[1] > 3) ||
                            (reportedVersion[0] == 1 && reportedVersion[1] == 3 && reportedVersion[2] >= 10)) {

                        presenter.activity.authDialog.show();
                    }
                }
                else {
                    Log.e("MainPresenter", "Error parsing reported OctoPrint version ...");
                }
            }
        }
    }


    /**
     * With true, the activity is stopping for a configuration change, so the socket is kept open
     * and the counter reset for the next start. Otherwise active is cleared before the close, so
     * onNetworkChanged reconnects later when the network turns unmetered, and the socket closes
     * with the normal closure code 1000.
     */
    public void onStop(boolean configChanging) {

        Log.d("MainPresenter", "onStop " + (configChanging ? "" : "NOT") + "due to a config change");

        // Every stop clears these three flags, so a later start must set them again.
        pageSelected = false;
        started = false;
        persistPage = false;
        this.configChanging = configChanging;
        if(configChanging) {
            reconnectAttempts = 0;
        }
        else {
            Log.d("WebsocketClient", "Closing websocket");
            websocketClient.active = false;
            WebSocket webSocket = websocketClient.webSocket;
            if(webSocket != null) {
                webSocket.close(1000, "Close");
            }
        }
    }


    /**
     * Enables or disables the second speed-dial button and its label from a boolean, on the first
     * load and on each SD_UPDATED event; other events are ignored.
     */
    public class SdStateListener implements DataLoader.EventListener<Boolean> {

        @Override
        public void onLoaded(Boolean newValue) {

            updateSdState(newValue);
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onEvent(Boolean newValue, RepositoryEvent event) {

            if(RepositoryEvent.SD_UPDATED.equals(event)) {

                updateSdState(newValue);
            }
        }

        public void updateSdState(Boolean newValue) {

            // Unboxing requires a non-null value.
            boolean enabled = newValue;
            activity.speedDialFabs.get(1).setEnabled(enabled);
            activity.speedDialLabels.get(1).setEnabled(enabled);
        }
    }

    /**
     * Branches on the event's enum ordinal, so reordering the RepositoryEvent constants changes
     * which branch runs. Ordinals 3 and 5 each set one of the two flags that checkOctoPrintVersion
     * needs.
     */
    public final class PrinterStateListener  implements DataLoader.EventListener<List<Printer>> {

        @Override
        public void onLoaded(List<Printer> newValue) {}

        @Override
        public void onEvent(List<Printer> newValue, RepositoryEvent event) {

            int ordinal = event.ordinal();

            if(ordinal == 0 || ordinal == 1) {
                // Printer list updated or printer selected
                Printer printer = printerRepository.getSession();
                activity.setCurrentPrinter(printer, false);

                // While started, the socket is closed and reopened for the new printer. onStop
                // clears started, so it is set again here, and the counter is reset for a full
                // cycle.
                if(started) {

                    // Reconnect the websocket for the current printer
                    onStop(false);
                    Log.d("MainPresenter", "onStart");
                    started = true;
                    reconnectAttempts = 0;
                    connectWebsocket();
                    configChanging = false;
                }

                // Settings load with no callback; users then load with a fresh UserListListener
                // that may fill in the printer's user id.
                settingsLoader.execute(null, null);

                userLoader.execute(new UserListListener(), null);

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();
                // The selected printer id is saved under a fixed preference key.
                editor.putLong("pref_current_printer_id", printer.id);
                editor.apply();

                // Replays page selection for the current pager item, so the webcam, GCODE page and
                // edit button follow the new printer.
                onPageSelected(((MainContentBinding) activity.viewHolder.content).viewPager.getCurrentItem());
            }
            else if(ordinal == 3) {
                // The reported version is attached to crash reports as a custom key before the
                // dialog check.
                FirebaseCrashlytics.getInstance().setCustomKey("OctoPrintVersion", printerRepository.getSession().octoPrintVersion);
                versionReceived = true;
                checkOctoPrintVersion(MainPresenter.this);
            }
            else if(ordinal == 5) {
                printerStateReceived = true;
                checkOctoPrintVersion(MainPresenter.this);
            }
        }

        @Override
        public void onError(Exception e) {}
    }



    /**
     * Gives the selected printer the id of the first valid user in the loaded list, saves it
     * through the DAO and notifies observers. A printer that already has a user id is left alone,
     * and an empty list or one with no valid user sends PRINTER_NO_VALID_USER.
     */
    public class UserListListener implements RepositoryHolder.Callback<List<User>> {

        @Override
        public void onLoaded(List<User> newValue) {

            PrinterRepository repository = dataStore.repository;

            if (TextUtils.isEmpty(repository.getSelected().userId)) {

                for(User user: newValue) {

                    if(user.isValid()) {

                        repository.getSelected().userId = user.getId();
                        repository.printerDao.update(repository.getSelected());
                        Log.d("PrinterRepository", String.format("UserID for printer %s updated to %s", repository.getSelected().name, user.getId()));

                        repository.notifyObservers(RepositoryEvent.PRINTER_USER_ADDED);
                        return;
                    }
                }

                repository.notifyObservers(RepositoryEvent.PRINTER_NO_VALID_USER);
            }

        }

        @Override
        public void onError(Exception e) {

            // Failures are only logged, and the printer's user id stays as it was.
            Log.e("MainPresenter", "Error updating the list of users");
        }
    }

    /**
     * Opens a socket when the data limit is off or the device is not on mobile data, no config
     * change is pending, and the counter is at most 3. For counters 0 to 3 that gives four
     * openings before the warning branch is reached. With no session printer it returns without
     * counting.
     */
    public final void connectWebsocket() {

        if((!isDataLimited() || !networkReceiver.mobile) && !configChanging && reconnectAttempts <= MAX_RECONNECT_ATTEMPTS) {

            Printer printer = printerRepository.getSession();

            if(printer == null) {

                return;
            }

            String wsBaseUrl = printer.url.replace("http", "ws");
            String wsPath = printer.webSocketPath;
            String url = wsBaseUrl + wsPath;

            Log.d("WebsocketClient", "Opening websocket");
            // A connected socket is cancelled, not closed gracefully, before the flags are reset,
            // so the new socket starts with no session key and no authentication.
            if(websocketClient.connected) {
                WebSocket webSocket = websocketClient.webSocket;
                if(webSocket != null) {
                    webSocket.cancel();
                }
            }
            websocketClient.connected = false;
            websocketClient.authenticated = false;
            websocketClient.sessionKey = null;
            websocketClient.active = true;
            // The login task starts before the socket request is made.
            websocketClient.loginTask.execute(websocketClient.loginCallback, null);
            try {
                Request request = new Request.Builder().url(url).build();
                websocketClient.request.newWebSocket(request, websocketClient);
            }
            catch (IllegalArgumentException e) {
                Log.e("WebsocketClient", "Couldn't build the websocket request for url: " + url);
            }

            if(reconnectAttempts > 0) {
                Log.d("MainPresenter", String.format("Reconnecting websocket, attempt %d/%d", reconnectAttempts, MAX_RECONNECT_ATTEMPTS));
            }

            ++reconnectAttempts;
        }
        else if(reconnectAttempts > MAX_RECONNECT_ATTEMPTS) {
            Log.w("MainPresenter", String.format("Websocket connection failed after %d attempts", MAX_RECONNECT_ATTEMPTS));
        }
    }
}
