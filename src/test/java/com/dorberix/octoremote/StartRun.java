/*
 * Drives the app from its launcher through the welcome screen to the main screen against a
 * PrinterServer with a connected printer, and writes a PNG of the window at each stage. Native
 * graphics mode and the screen qualifiers make each saved bitmap real pixels of a phone-sized
 * window. Between steps, idle() gives background threads real time and moves the main looper's
 * clock on by the same span, so work due by then runs before a screen is saved.
 */
package com.dorberix.octoremote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import printerserver.PrinterServer;

/**
 * README's start command (the host's part only): starts the printer server stand-in, starts the app
 * from its launcher activity, adds a printer on the welcome screen as a user would, and saves a PNG
 * of each screen it opens under target/screens/. Run by name: mvn -B test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartRun {
    /**
     * A relative path, from the working directory; save() creates it when missing.
     */
    private static final File DIR = new File("target/screens");

    @Test
    public void start() throws Exception {
        PrinterServer server = new PrinterServer("stand-in-key");
        server.start(0);
        server.connectPrinter();
        try {
            // The launcher: with no printer saved it sends the user to the welcome screen.
            Activity launcher = Robolectric.buildActivity(MainActivity.class).create().get();
            Intent next = shadowOf(launcher).getNextStartedActivity();
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
            save(welcome, "1-welcome");

            // Moves to the second page, whose fragment holds the printer form filled in below.
            welcome.binding.swipeRightButton.performClick();
            idle(1000);
            String url = server.url();
            int colon = url.lastIndexOf(':');
            welcome.secondPageFragment.binding.nameEditText.setText("Workshop");
            welcome.secondPageFragment.binding.urlEditText.setText(url.substring("http://".length(), colon));
            welcome.secondPageFragment.binding.portEditText.setText(url.substring(colon + 1));
            // Must match the key the server was started with.
            welcome.secondPageFragment.binding.apiEditText.setText("stand-in-key");
            idle(1000);
            save(welcome, "2-add-printer");
            welcome.binding.addPrinterButton.performClick();
            // Up to 3000 steps of 10 ms, about 30 s; the loop ends early once the welcome screen
            // finishes after adding the printer.
            for (int i = 0; i < 3000 && !welcome.isFinishing(); i++) idle(10);

            // The main screen opens from the intent the welcome screen started.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
            idle(2000);
            save(main, "3-main");
            ((DrawerLayout) main.viewHolder.drawerLayout).open();
            idle(1000);
            save(main, "4-drawer");
        } finally {
            server.stop();
        }
    }

    /**
     * Sleeping lets background work run in real time; idleFor then advances the main looper by the
     * same span, running everything due within it.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must be laid out by now: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        DIR.mkdirs();
        File file = new File(DIR, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
    }
}
