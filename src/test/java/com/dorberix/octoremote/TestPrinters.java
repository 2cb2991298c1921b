package com.dorberix.octoremote;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.repository3.PrinterRepository;
import model.Printer;

/**
 * Test helper: a printer saved and chosen as the welcome screen leaves it, and the waits that let
 * the app's background requests and the main looper run.
 */
public final class TestPrinters {

    private TestPrinters() {
    }

    /** Saves the printer and makes it the current one. */
    public static Printer save(Printer printer) {
        App app = (App) RuntimeEnvironment.getApplication();
        PrinterRepository printers = app.appComponent.printerRepository();
        printers.printerDao.insert(printer);
        printers.items.add(printer);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("pref_current_printer_id", printer.id).commit();
        return printer;
    }

    /** Saves "Workshop" at url with the key, as the current printer. */
    public static Printer save(String url, String key) {
        return save(new Printer(null, "Workshop", url, key, null, "/sockjs/websocket"));
    }

    /** Lets the app's background requests and the main looper run until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** As await, with the main looper's clock moving on 10 ms a step, so its timers run. */
    public static void awaitTicking(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) tick();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Ten milliseconds of the background threads' time, then what the main looper has due. */
    public static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ten milliseconds of the background threads' time, then of the main looper's. */
    public static void tick() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
