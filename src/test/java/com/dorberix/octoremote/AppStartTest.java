/*
 * Checks how the app starts under Robolectric. Without a saved printer, the application already
 * has its component and a first-run date, and MainActivity finishes and sends the user to
 * WelcomeActivity. With a printer saved through TestPrinters and a PrinterServer running,
 * MainActivity builds fully. It then shows seven pager pages, a first fragment, and the printer's
 * name in the drawer and the action bar.
 */
package com.dorberix.octoremote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import databinding.MainContentBinding;
import printerserver.PrinterServer;

/** The app's start: App.onCreate, then the launcher activity with and without a saved printer. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Passed to both the server and the saved printer, so requests carry the key the server
     * expects.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void withoutPrinterTheLauncherOpensTheWelcomeScreen() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertNotNull(app.appComponent);
        // App.onCreate records a first-run date in the default preferences; 0 is the default
        // returned when none was written.
        assertNotEquals(0L, PreferenceManager.getDefaultSharedPreferences(app)
                .getLong(app.getString(R.string.pref_first_run_date), 0L));

        // onCreate finishes: Android then skips onStart, which a setup() here would run
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertTrue(main.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withSavedPrinterTheMainScreenShowsItsPagesDrawerAndPrinter() throws Exception {
        // The server starts before the activity, whose requests go to it.
        server.start(0);
        TestPrinters.save(server.url(), KEY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so work posted during setup runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, ((MainContentBinding) main.viewHolder.content).viewPager.getAdapter().getCount());
        assertNotNull(main.fragments[0]);
        DrawerLayout drawer = (DrawerLayout) main.viewHolder.drawerLayout;
        // The label is read only after opening and idling, once the drawer's views show the
        // current printer.
        drawer.open();
        shadowOf(Looper.getMainLooper()).idle();
        // "Workshop" is the name TestPrinters.save(url, key) gives the printer.
        assertEquals("Workshop", ((TextView) drawer.findViewById(R.id.current_printer_label)).getText().toString());
        assertEquals("Workshop", main.getSupportActionBar().getTitle().toString());
    }
}
