/*
 * Runs MainActivity against a local PrinterServer whose printer savePrinter writes into the
 * repository before every test. It goes into both the DAO and the in-memory items list, so the
 * activity sees it at start. The tests check that the push WebsocketClient follows connectivity
 * broadcasts while the limit-data preference is on, that the control lock reaches the status page
 * and survives a new activity, and that the page is kept on re-selection in the large landscape
 * layout. They also check that the upload speed dial opens and closes. open() idles the main
 * looper after setup, so start-up work posted there has run before any assertion.
 */
package com.dorberix.octoremote.view.activity;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import app.control.StatusFragment;
import app.net.WebsocketClient;
import app.repository.RepositoryEvent;
import app.repository3.PrinterRepository;
import databinding.MainContentBinding;
import model.Printer;
import printerserver.PrinterServer;

/** The main screen's own actions (control lock, speed dial) and its push channel on a metered network. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityActionsTest {
    private final PrinterServer server = new PrinterServer("KEY");

    @Before
    public void savePrinter() throws Exception {
        server.start(0);
        // The id is passed as null and the last argument is the websocket path the push channel
        // uses.
        Printer printer = new Printer(null, "Workshop", server.url(), "KEY", null, "/sockjs/websocket");
        PrinterRepository printers = App.from(RuntimeEnvironment.getApplication()).appComponent.printerRepository();
        // Written to both the table and the cached list, because the activity reads the selected
        // printer from the repository's items.
        printers.printerDao.insert(printer);
        printers.items.add(printer);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void meteredNetworkStopsThePushChannelWhenDataIsLimitedAndWiFiReconnectsIt() throws Exception {
        // Committed synchronously before the activity starts, so the limit is already on when the
        // push channel decides whether to connect.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(RuntimeEnvironment.getApplication().getString(R.string.pref_limit_data), true).commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts on Wi-Fi, where a limited data plan still lets the push channel connect.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity activity = open();
        WebsocketClient push = activity.mainPresenter.websocketClient;
        await(() -> push.connected);

        // Only the shadow's active network changes here. The activity learns of the change through
        // the CONNECTIVITY_ACTION broadcast sent next.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        // active is cleared during the broadcast handling itself. The socket actually closing is
        // awaited separately on the next line.
        assertFalse(push.active);
        await(() -> !push.connected);

        // Back on Wi-Fi, the push channel connects again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast again carries the switch, this time back to Wi-Fi, which must reconnect
        // the channel.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> push.connected);
    }

    @Test
    public void controlLockReachesThePagesAndIsRestoredOnTheNextStart() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_control_lock);
        // One second of looper time lets the bottom-sheet animation and posted work settle before
        // the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.controlsLocked);
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, activity.controlLockSheet.getState());
        // The status page polls while locked
        assertTrue(((StatusFragment) activity.fragments[0]).presenter.connectionBinder.multiConnect);
        // A fresh activity reads the saved lock state and starts locked.
        assertTrue(open().controlsLocked);

        ((MainContentBinding) activity.viewHolder.content).bottomSheetControlUnlock.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.controlsLocked);
        // Unlocking must also turn multiConnect off again, not only hide the sheet.
        assertFalse(((StatusFragment) activity.fragments[0]).presenter.connectionBinder.multiConnect);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, activity.controlLockSheet.getState());
    }

    @Test
    @Config(qualifiers = "large-land")
    public void onALargeLandscapeScreenSelectingThePrinterAgainKeepsThePageShown() {
        MainActivity activity = open();
        // The status page sits beside the pager here, so pager item 1 is the control page (2).
        ((MainContentBinding) activity.viewHolder.content).viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // currentPage counts the status page that sits beside the pager, so pager item 1 reports
        // 2.
        assertEquals(2, activity.mainPresenter.currentPage);

        // Fires the selection event for the printer that is already selected, as happens when it
        // is picked again.
        App.from(activity).appComponent.printerRepository().notifyObservers(RepositoryEvent.PRINTER_SELECTED);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.mainPresenter.currentPage);
        // The default of -1 tells a missing preference apart from a saved page 0.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(activity.getString(R.string.pref_key_current_page), -1));
    }

    @Test
    public void uploadButtonOpensAndClosesTheSpeedDial() {
        MainActivity activity = open();
        MainContentBinding content = (MainContentBinding) activity.viewHolder.content;

        content.fabUpload.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < 3; i++) {
            // The speed dial has three buttons, each with a label, and all six must become
            // visible.
            assertEquals(View.VISIBLE, activity.speedDialFabs.get(i).getVisibility());
            assertEquals(View.VISIBLE, activity.speedDialLabels.get(i).getVisibility());
        }

        // A tap beside the buttons closes them
        content.speedDialBackground.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.fabsExpanded);
        for (int i = 0; i < 3; i++) {
            // Only the labels and the background are checked for GONE after closing, along with
            // the fabsExpanded flag.
            assertEquals(View.GONE, activity.speedDialLabels.get(i).getVisibility());
        }
        assertEquals(View.GONE, content.speedDialBackground.getVisibility());
    }
}
