/*
 * Drives the app's two home screen widget kinds through Robolectric's shadow widget and alarm
 * managers against a local PrinterServer, checking what each widget shows, which printer it is
 * tied to and which update alarm is left behind. Each test starts from the same state: setUp
 * starts the server and registers one printer, Workshop, both in the database and in the
 * repository's list, and tearDown stops the server. The helpers follow the launcher's order:
 * placeAndConfirm places and confirms a widget, runStartedService runs the update service that
 * confirming started, and waitFor idles the main looper until the service's work has reached the
 * views and alarms.
 */
package com.dorberix.octoremote.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.activity.WidgetConfigureActivity;
import com.dorberix.octoremote.view.activity.WidgetSettingsActivity;
import com.dorberix.octoremote.widget.provider.StateWidgetProvider;
import com.dorberix.octoremote.widget.provider.WebcamWidgetProvider;
import com.dorberix.octoremote.widget.service.StateWidgetUpdateService;
import com.dorberix.octoremote.widget.service.WebcamWidgetUpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.function.BooleanSupplier;

import app.db.Widget;
import app.repository3.PrinterRepository;
import app.repository3.WidgetRepository;
import model.Printer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import printerserver.PrinterServer;

/**
 * The home screen widgets as the launcher drives them: a widget is placed (provider onUpdate), the
 * configure screen confirms it, its update service renders it from the stand-in server and
 * schedules the next update; a placed widget is edited from the settings, or removed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * Shared by the server and the printer, and sent as X-Api-Key by startPrint, so every request
     * in a test carries the key the server was built with.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * JUnit builds a new instance for each test, so each test gets its own server and no files or
     * print state carry over between tests.
     */
    private final PrinterServer server = new PrinterServer(KEY);
    private App app;
    /**
     * Both shadows wrap the system services taken from the app, so they see the widgets and alarms
     * that the app's own code creates.
     */
    private ShadowAppWidgetManager widgets;
    private ShadowAlarmManager alarms;
    private Printer printer;

    @Before
    public void setUp() throws Exception {
        // The server must be started first, because the printer's url and webcam path below are
        // both built from server.url().
        server.start(0);
        app = (App) RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        printer = new Printer();
        printer.name = "Workshop";
        printer.url = server.url();
        printer.apiKey = KEY;
        // The webcam address is the server's url plus the app's default webcam path, so webcam
        // widgets fetch their frames from this server.
        printer.webcamPath = server.url() + app.getString(R.string.default_webcam);
        PrinterRepository printers = app.appComponent.printerRepository();
        // Stored both in the database and in the repository's in-memory list, so repository
        // lookups and rows read back through the DAO both find it; after insert, printer.id is the
        // value that widget rows and intents are expected to carry.
        printers.printerDao.insert(printer);
        printers.items.add(printer);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 3000 times with 10 ms sleeps, about 30 s in all. Each turn idles the main looper
     * so that results posted from background threads reach the widget views and the alarm manager.
     * If the condition never holds, the final assert fails the test with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The launcher places the widget, then opens its configure screen, where OK is pressed. */
    private int placeAndConfirm(Class provider, int layout) {
        // The id returned here keys every later intent and repository row for this widget.
        int id = widgets.createWidget(provider, layout);
        // The configure screen reads the widget id from EXTRA_APPWIDGET_ID, as the launcher passes
        // it; setup runs create, start and resume, so its binding is ready to click.
        Activity configure = Robolectric.buildActivity(WidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ((WidgetConfigureActivity) configure).binding.okButton.performClick();
        // RESULT_OK together with finishing is what keeps the widget on the home screen; the
        // cancel test checks the opposite result.
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertTrue(configure.isFinishing());
        return id;
    }

    /** Runs the update service for the start intent the app sent. */
    private void runStartedService(Class<? extends android.app.Service> service, int id) {
        // Robolectric only records startService calls, so the recorded intent is taken here and
        // the service is built and started by hand. Each call consumes one recorded start, so
        // calls must follow the order in which the app started them.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        // The widget id travels as the intent's data string, which tells the service which widget
        // to render.
        assertEquals(String.valueOf(id), started.getDataString());
        // startCommand(0, 1) calls onStartCommand with no flags and start id 1, as a first start
        // would.
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    private void startPrint(String path) throws Exception {
        // Selects the uploaded file and starts printing it in one request to OctoPrint's files
        // endpoint; success is a 204 with no body.
        Request request = new Request.Builder()
                .url(server.url() + "/api/files/local/" + path)
                .header("X-Api-Key", KEY)
                .post(RequestBody.create("{\"command\":\"select\",\"print\":true}", MediaType.get("application/json")))
                .build();
        // try-with-resources closes the response, which releases its connection.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(204, response.code());
        }
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        // Exactly one alarm must be scheduled, so a reschedule that left the earlier alarm in
        // place would fail here.
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.getScheduledAlarms().get(0);
    }

    /**
     * Returns the text as a String so it can be compared with equals.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aConfiguredStateWidgetShowsThePrintingFileAndItsProgress() throws Exception {
        // 40 bytes, estimated at 1000 s: 260 s in, the printer has sent 11 bytes (27.5 %).
        StringBuilder gcode = new StringBuilder("G28\nG1 X100 Y0 E10 F6\n;");
        while (gcode.length() < 39) gcode.append('-');
        // The file is 40 bytes: the two move lines are 22, the semicolon makes 23, sixteen dashes
        // reach 39 and the newline is the 40th. 11 of them is the 27.5 % the comment above gives.
        server.addFile("cube.gcode", gcode.append('\n').toString());
        server.connectPrinter();
        startPrint("cube.gcode");
        // The printer is connected and the print is advanced by 260 ticks before the widget is
        // placed, so the widget's first render already sees a print in progress.
        for (int i = 0; i < 260; i++) server.tick();

        int id = placeAndConfirm(StateWidgetProvider.class, R.layout.widget_state);
        runStartedService(StateWidgetUpdateService.class, id);
        // Only the alarm is awaited, so the assertions below rely on the view having been rendered
        // by the time the alarm is set.
        waitFor(() -> !alarms.getScheduledAlarms().isEmpty());

        View shown = widgets.getViewFor(id);
        assertEquals("Workshop", text(shown, R.id.widget_printer_title));
        assertTrue(text(shown, R.id.state_text), text(shown, R.id.state_text).startsWith("Printing"));
        assertEquals("cube.gcode", text(shown, R.id.file_name));
        // 27.5 % is shown as 28, not cut to 27.
        assertEquals(28, ((ProgressBar) shown.findViewById(R.id.print_progress)).getProgress());
        // The expected value is taken from getString, so the check holds in any locale.
        assertEquals(app.getString(R.string.off), text(shown, R.id.timelapse));
        // The widget was placed without a printer: the configure screen gave it the first one.
        assertEquals(printer.id, app.appComponent.widgetRepository().findWidget(id).printerId);

        // While printing, the next update comes after the printing interval, through the service.
        ShadowAlarmManager.ScheduledAlarm next = onlyAlarm();
        // 5 * 60 * 1000 is 300000 ms, the five minute printing interval; the tests that are not
        // printing expect 15 minutes instead.
        assertEquals(5 * 60 * 1000L, next.interval);
        // The saved intent is what the alarm will fire, so it must target the update service and
        // carry this widget's id.
        Intent alarmIntent = shadowOf(next.operation).getSavedIntent();
        assertEquals(StateWidgetUpdateService.class.getName(), alarmIntent.getComponent().getClassName());
        assertEquals(String.valueOf(id), alarmIntent.getDataString());

        // The refresh button updates this widget at once; the body opens the main screen.
        shown.findViewById(R.id.button_refresh).performClick();
        // runStartedService already took the start made by confirming, so the next recorded start
        // is the one the refresh click made.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(StateWidgetUpdateService.class.getName(), refresh.getComponent().getClassName());
        assertEquals(String.valueOf(id), refresh.getDataString());
        shown.findViewById(R.id.widget_root).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // The main screen gets the printer's id as its data, and that id chooses the printer it
        // opens on.
        assertEquals(String.valueOf(printer.id), open.getDataString());
    }

    @Test
    public void tappingAWidgetOpensTheMainScreenOnTheWidgetsPrinter() throws Exception {
        // A second printer, so that opening on Garage rather than on Workshop, the first printer,
        // shows the widget's own printer being used.
        Printer garage = new Printer(null, "Garage", server.url(), KEY, null, "/sockjs/websocket");
        app.appComponent.printerRepository().printerDao.insert(garage);
        app.appComponent.printerRepository().items.add(garage);
        // Placed without the configure screen, which would assign the first printer. Instead, the
        // row held by the repository is pointed at Garage in place, with no write through the DAO.
        int id = widgets.createWidget(WebcamWidgetProvider.class, R.layout.widget_webcam);
        app.appComponent.widgetRepository().findWidget(id).printerId = garage.id;
        // The widget id is passed as the data URI, in the same form that the app's own start
        // intents use.
        Robolectric.buildService(WebcamWidgetUpdateService.class,
                new Intent().setData(android.net.Uri.parse(String.valueOf(id)))).create().startCommand(0, 1);

        widgets.getViewFor(id).findViewById(R.id.widget_root).performClick();
        // The recorded intent is replayed into a real MainActivity, so its title shows which
        // printer was opened, not only the intent's data.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Garage", main.getSupportActionBar().getTitle());
    }

    @Test
    public void aWebcamWidgetShowsAFrameOfTheStream() throws Exception {
        // Changed on the same Printer object that setUp added to the repository's list, without a
        // new insert.
        printer.webcamEnabled = true;
        printer.webcamRotate = 1;

        int id = placeAndConfirm(WebcamWidgetProvider.class, R.layout.widget_webcam);
        runStartedService(WebcamWidgetUpdateService.class, id);
        // The frame arrives asynchronously, so the test waits until the preview's drawable has
        // been set.
        waitFor(() -> ((ImageView) widgets.getViewFor(id).findViewById(R.id.webcam_preview)).getDrawable() != null);

        View shown = widgets.getViewFor(id);
        BitmapDrawable frame = (BitmapDrawable) ((ImageView) shown.findViewById(R.id.webcam_preview)).getDrawable();
        assertNotNull(frame);
        Bitmap bitmap = frame.getBitmap();
        // The stand-in's frames are 64x48; a quarter turn stands them up.
        assertEquals(48, bitmap.getWidth());
        assertEquals(64, bitmap.getHeight());
        // Once a frame is shown, the no-webcam notice is hidden.
        assertEquals(View.GONE, shown.findViewById(R.id.widget_webcam_disabled).getVisibility());
        waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
        // Not printing: the normal interval.
        assertEquals(15 * 60 * 1000L, onlyAlarm().interval);
    }

    @Test
    public void aWebcamWidgetOfAPrinterWithoutWebcamShowsTheNoticeUntilItIsRemoved() throws Exception {
        // setUp never sets webcamEnabled on the printer, so this widget takes the disabled path.
        int id = placeAndConfirm(WebcamWidgetProvider.class, R.layout.widget_webcam);
        runStartedService(WebcamWidgetUpdateService.class, id);

        View shown = widgets.getViewFor(id);
        // No frame is drawn for a disabled webcam, but the update is still rescheduled at the
        // normal interval.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.widget_webcam_disabled).getVisibility());
        assertNull(((ImageView) shown.findViewById(R.id.webcam_preview)).getDrawable());
        assertEquals(15 * 60 * 1000L, onlyAlarm().interval);

        // Removing it from the home screen drops its row and its alarm.
        widgets.getAppWidgetProviderFor(id).onDeleted(app, new int[] {id});
        // The row must be gone from both the repository's cache and the DAO, and the alarm must be
        // cancelled, or the removed widget would go on being updated.
        WidgetRepository repository = app.appComponent.widgetRepository();
        assertNull(repository.findWidget(id));
        assertNull(repository.widgetDao.load((long) id));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void cancellingTheConfigureScreenRemovesTheWidget() {
        // Placing alone already creates the widget row, which cancelling must delete again.
        int id = widgets.createWidget(StateWidgetProvider.class, R.layout.widget_state);
        WidgetConfigureActivity configure = Robolectric.buildActivity(WidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();

        // The cancel button sets RESULT_CANCELED, which tells the launcher to drop the widget.
        configure.binding.cancelButton.performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        assertTrue(configure.isFinishing());
        WidgetRepository repository = app.appComponent.widgetRepository();
        assertNull(repository.findWidget(id));
        assertNull(repository.widgetDao.load((long) id));
        // No update service was started, so nothing renders or schedules an alarm for a widget
        // that does not stay on screen.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void editingAPlacedWidgetReschedulesItsUpdateWithTheIntervalChosen() {
        // Placed without confirming, then given a printer directly on the repository's row, so the
        // settings screen edits a widget that is already placed.
        int id = widgets.createWidget(StateWidgetProvider.class, R.layout.widget_state);
        Widget widget = app.appComponent.widgetRepository().findWidget(id);
        widget.printerId = printer.id;
        // Last updated four minutes ago.
        widget.lastUpdated = System.currentTimeMillis() - 4 * 60 * 1000L;
        // The settings screen takes the widget id as a long extra, unlike the int id that the
        // configure screen reads.
        ActivityController<WidgetSettingsActivity> controller = Robolectric.buildActivity(WidgetSettingsActivity.class,
                new Intent().putExtra("com.dorberix.WIDGET_ID", (long) id)).setup();
        WidgetSettingsActivity settings = controller.get();
        Preference refresh = settings.settingsFragment.findPreference(app.getString(R.string.pref_key_widget_refresh));
        Preference printing = settings.settingsFragment.findPreference(app.getString(R.string.pref_key_widget_refresh_printing));
        // 15 min is the refresh summary before any change is made.
        assertEquals("15 min", String.valueOf(refresh.getSummary()));

        // Not a number: refused, nothing scheduled.
        assertFalse(refresh.callChangeListener("soon"));
        // A refused value schedules nothing, so the only alarm below must come from the accepted
        // changes.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Both values go through the change listeners, as a user's choices would; even after two
        // changes, onlyAlarm allows just one alarm.
        refresh.callChangeListener("30");
        printing.callChangeListener("10");

        // The shorter of the two intervals, counted from the last update, through the service.
        ShadowAlarmManager.ScheduledAlarm next = onlyAlarm();
        // The alarm repeats at min(30, 10) = 10 minutes. The last update was 4 minutes ago, so the
        // first run is due in 10 - 4 = 6 minutes, or 360000 ms, checked with 5 s of slack for the
        // time the test itself takes.
        assertEquals(10 * 60 * 1000L, next.interval);
        long dueIn = next.triggerAtTime - SystemClock.elapsedRealtime();
        assertTrue(String.valueOf(dueIn), Math.abs(dueIn - 6 * 60 * 1000L) < 5000);
        Intent alarmIntent = shadowOf(next.operation).getSavedIntent();
        assertEquals(StateWidgetUpdateService.class.getName(), alarmIntent.getComponent().getClassName());
        assertEquals(String.valueOf(id), alarmIntent.getDataString());
        assertEquals("10 min", String.valueOf(printing.getSummary()));
        // The row read back through the DAO holds both values in minutes, so the change was
        // written to the database and not only to the cache.
        Widget stored = (Widget) app.appComponent.widgetRepository().widgetDao.load((long) id);
        assertEquals(30, stored.refreshInterval);
        assertEquals(10, stored.printingRefreshInterval);

        // Turned, the screen keeps its toolbar with the up arrow.
        controller.recreate();
        ActionBar bar = controller.get().getSupportActionBar();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }
}
