/*
 * Sets the maximum tool temperature to 250 through the settings screen's preference, then opens
 * MainActivity on a local server with a connected printer and types tool targets on the
 * temperature page. Whether a target was sent is read back from the server's /api/printer
 * response, not from the app's own state. A target of 260 must leave tool0's target at 0, and 240
 * must reach the server. For the refused value there is no change to poll for, so that check waits
 * a fixed 300 ms.
 */
package com.dorberix.octoremote.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.EditTextPreference;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.R;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.DoubleSupplier;

import app.control.TemperatureFragment;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import printerserver.PrinterServer;

/**
 * The maximum tool temperature set in the settings is the one the temperature page checks a typed
 * target against before it sends it.
 */
@RunWith(RobolectricTestRunner.class)
public class MaxTemperatureSettingTest {
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);

    @After
    public void stop() {
        server.stop();
    }

    /** tool0's target as the server holds it. */
    private double toolTarget() {
        Request request = new Request.Builder().url(server.url() + "/api/printer").header("X-Api-Key", KEY).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonObject("temperature").getAsJsonObject("tool0").get("target").getAsDouble();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Polls up to 3000 times with 10 ms sleeps, about 30 seconds, idling the main looper each
     * round. The final exact assertion then reports the last value seen if the wait timed out.
     */
    private static void waitFor(double expected, DoubleSupplier value) throws InterruptedException {
        for (int i = 0; i < 3000 && value.getAsDouble() != expected; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, value.getAsDouble(), 0.0);
    }

    @Test
    public void maximumSetInTheSettingsIsEnforcedByTheTemperaturePage() throws Exception {
        server.start(0);
        // A connected printer is needed for the server to report tool temperatures at all.
        server.connectPrinter();
        TestPrinters.save(server.url(), KEY);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditTextPreference maxTool = settings.settingsFragment.findPreference(settings.getString(R.string.pref_key_max_temp_tool));
        // callChangeListener runs the preference's validation as a user edit would, but stores
        // nothing. setText then saves the value.
        assertTrue(maxTool.callChangeListener("250"));
        maxTool.setText("250");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TemperatureFragment page = (TemperatureFragment) main.fragments[1];

        // Tool 0 with a typed target of 260, above the 250 limit.
        page.setTarget(0, "260");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // The server's target is still its initial 0, so the refused value was never sent.
        assertEquals(0.0, toolTarget(), 0.0);

        page.setTarget(0, "240");
        waitFor(240.0, this::toolTarget);
    }
}
