/*
 * Drives MainActivity's G-code page end to end against a local PrinterServer whose selected job is
 * the three-layer SQUARE file. Each test first sets preferences, then calls open to reach the
 * page, then calls download to run the recorded download work and wait for the parsed model. It
 * then checks the layers, the layer buttons, the drawn surface, the bed and neighbour layers,
 * following the print's progress, or an error after a key change. The WorkRecorder shadow keeps
 * enqueued work in a static list shared across tests, so setup clears it first. The server and the
 * activity controller are per-test fields that stop releases.
 */
package app.control;

import static com.dorberix.octoremote.TestPrinters.await;
import static com.dorberix.octoremote.TestPrinters.awaitTicking;
import static com.dorberix.octoremote.TestPrinters.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.TestPrinters;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.net.DownloadJobIntentServiceTest;
import com.dorberix.octoremote.net.DownloadJobIntentServiceTest.WorkRecorder;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.activity.PrinterSettingsActivity;
import com.dorberix.octoremote.view.component.GCodeView;
import com.dorberix.octoremote.view.component.GCodeViewTest.BitmapHolder;
import com.dorberix.octoremote.view.component.GCodeViewTest.BitmapSurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import app.repository2.TerminalRepository;
import databinding.GcodeViewerBinding;
import databinding.MainContentBinding;
import gcode.ExtrusionMove;
import gcode.Feature;
import gcode.GCodeLayer;
import gcode.GCodeModel;
import gcode.Instruction;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import printerserver.PrinterServer;

/**
 * The G-code page (pager slot 3) in MainActivity on a saved printer whose selected job is a small
 * three-layer file on the stand-in server. The download the app enqueues with JobScheduler is run
 * with the service, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {WorkRecorder.class, BitmapSurfaceView.class})
public class GCodePageTest {
    // API key the server is built with, sent in the X-Api-Key header of every direct request and
    // saved with the printer so the app sends it too.
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    /** Two edges of a square at Z 0.2, the other two at 0.4, its diagonal at 0.6. */
    private static final String SQUARE = String.join("\n", "G28", "G1 Z0.2 F3000", "G0 X10 Y10",
            "G1 X40 Y10 E1", "G1 X40 Y40 E2", "G0 Z0.4", "G1 X10 Y40 E3", "G1 X10 Y10 E4", "G0 Z0.6",
            "G1 X40 Y40 E5", "");
    // A new server per test instance; its URL is only read after start(0) has picked a free port.
    private final PrinterServer server = new PrinterServer(KEY);
    // Stays null until open runs, which lets stop skip the activity lifecycle in tests that never
    // open the page.
    private ActivityController<MainActivity> controller;
    // Set by open once slot 3 holds a GCodeFragment whose binding exists; download reads its
    // presenter.
    private GCodeFragment page;

    @Before
    public void selectTheJob() throws Exception {
        // Without this, download could pick up work enqueued by an earlier test, and the
        // manual-download test's emptiness check would fail.
        WorkRecorder.work.clear();
        server.addFile("square.gcode", SQUARE);
        server.start(0);
        server.connectPrinter();
        // The job is selected through the REST API before the app starts, so MainActivity's first
        // load already sees square.gcode as the current file.
        post("/api/files/local/square.gcode", "{\"command\":\"select\"}");
        // Saving last stores the server's real URL after start has bound its port.
        TestPrinters.save(server.url(), KEY);
    }

    @After
    public void stop() {
        // Runs the lifecycle in order, pause then stop then destroy, so the page's teardown runs
        // before the server goes away.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    private void post(String path, String json) throws Exception {
        // The response is closed at once to free the connection; the body is never read.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).header("X-Api-Key", KEY)
                .post(RequestBody.create(json, MediaType.get("application/json"))).build()).execute().close();
    }

    // Returns the viewer's sub-binding, because most assertions touch its buttons, indicator and
    // surface view.
    private GcodeViewerBinding open(boolean autoDownload) throws Exception {
        // commit writes synchronously, so the flag is stored before the activity is built below.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_gcode_auto_download", autoDownload).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Lets posted main-looper work finish so the tab layout has its tabs before one is
        // selected.
        idle();
        ((MainContentBinding) main.viewHolder.content).tabLayout.getTabAt(3).select();
        // The pager creates the fragment lazily after the tab is selected, and its binding only
        // exists once its view is made, so both are polled.
        await(() -> main.fragments[3] instanceof GCodeFragment && ((GCodeFragment) main.fragments[3]).binding != null);
        page = (GCodeFragment) main.fragments[3];
        return page.binding.viewer;
    }

    /** Runs the download the page enqueued and waits for the file's layers to be shown. */
    private GCodeModel download() throws Exception {
        // Waits until the page has enqueued its download, either on its own with auto-download or
        // after the button tap.
        await(() -> !WorkRecorder.work.isEmpty());
        // Runs the first recorded work item through the service directly, in this thread.
        DownloadJobIntentServiceTest.runService(WorkRecorder.work.get(0));
        // Polls until the presenter's state field reaches 6, the point the tests treat as the
        // model being ready.
        await(() -> page.presenter.state == 6);
        return page.presenter.printer.getModel();
    }

    // Lists each ExtrusionMove as "startX,startY>endX,endY" cut to whole numbers, in feature order
    // and then instruction order; travel moves are skipped. For example, G1 X40 Y10 E1 after G0
    // X10 Y10 gives "10,10>40,10".
    private static List<String> extrusions(GCodeLayer layer) {
        List<String> ends = new ArrayList<>();
        for (Feature feature : layer.features) {
            for (Instruction instruction : feature.instructions) {
                if (instruction instanceof ExtrusionMove) {
                    ExtrusionMove move = (ExtrusionMove) instruction;
                    ends.add((int) move.getStart().getX() + "," + (int) move.getStart().getY() + ">"
                            + (int) move.getEndX() + "," + (int) move.getEndY());
                }
            }
        }
        return ends;
    }

    @Test
    public void selectedFileUnderTheLimitIsDownloadedAndParsedIntoItsLayers() throws Exception {
        // With auto-download on, the page enqueues the download without a tap.
        GcodeViewerBinding viewer = open(true);
        GCodeModel model = download();

        assertEquals("square.gcode", model.name);
        // The Z values 0.2, 0.4 and 0.6 give exactly three layers.
        assertEquals(3, model.layerCount());
        assertEquals(List.of("10,10>40,10", "40,10>40,40"), extrusions(model.layer(0)));
        // The second layer starts where the first ended, at 40,40, so its first edge runs back to
        // 10,40.
        assertEquals(List.of("40,40>10,40", "10,40>10,10"), extrusions(model.layer(1)));
        assertEquals(List.of("10,10>40,40"), extrusions(model.layer(2)));
        assertEquals(0.6f, model.layer(2).z, 1e-4);
        // The indicator is one-based, so layer index 0 shows "1".
        assertEquals("1", viewer.layerIndicator.getText().toString());
        assertEquals("3", page.binding.info.layerCount.getText().toString());
    }

    @Test
    public void downloadButtonThenLayerUpAndDownStepTheShownLayer() throws Exception {
        // With auto-download off, the page offers the button and enqueues nothing until it is
        // tapped.
        GcodeViewerBinding viewer = open(false);
        await(() -> viewer.downloadFileButton.getVisibility() == View.VISIBLE);
        assertTrue(WorkRecorder.work.isEmpty());
        viewer.downloadFileButton.performClick();
        GCodeModel model = download();

        // Two taps from index 0 reach index 2, which the indicator shows as "3".
        viewer.gcodeLayerUp.performClick();
        viewer.gcodeLayerUp.performClick();
        assertEquals("3", viewer.layerIndicator.getText().toString());
        assertSame(model.layer(2), viewer.gcodeSurfaceView.layer);
        // the top layer is the last one up
        viewer.gcodeLayerUp.performClick();
        // A third tap at the top leaves the index at 2 instead of going past the last layer.
        assertEquals(2, page.presenter.currentLayer);

        viewer.gcodeLayerDown.performClick();
        assertEquals("2", viewer.layerIndicator.getText().toString());
        assertSame(model.layer(1), viewer.gcodeSurfaceView.layer);
        // The seek bar holds the zero-based index, one less than the indicator's text.
        assertEquals(1, viewer.layerSeekBar.getProgress());
    }

    @Test
    public void viewerDrawsTheShownLayerOnItsSurface() throws Exception {
        GcodeViewerBinding viewer = open(true);
        download();
        GCodeView view = viewer.gcodeSurfaceView;
        BitmapHolder surface = (BitmapHolder) view.getHolder();
        // Makes the shadowed holder create a 300 by 300 bitmap that the view draws into; later
        // redraws go into the same bitmap, so shown is re-read after the layer changes.
        surface.create(300, 300);
        Bitmap shown = surface.bitmap;

        // the first layer's bottom edge, from (10,10) to (40,10)
        assertEquals(view.foregroundColor, shown.getPixel((int) view.toCanvasX(25), (int) view.toCanvasY(10)));
        // The square's centre, (25,25), is empty on the first layer, which holds only two edges.
        assertEquals(view.backgroundColor, shown.getPixel((int) view.toCanvasX(25), (int) view.toCanvasY(25)));

        viewer.gcodeLayerUp.performClick();
        viewer.gcodeLayerUp.performClick();
        // the top layer's diagonal, without the first layer's edge
        assertEquals(view.foregroundColor, shown.getPixel((int) view.toCanvasX(25), (int) view.toCanvasY(25)));
        // Only the shown layer is drawn, so the first layer's edge at y 10 is gone once the top
        // layer is shown.
        assertNotEquals(view.foregroundColor, shown.getPixel((int) view.toCanvasX(25), (int) view.toCanvasY(10)));
    }

    @Test
    public void theBedShapeAndThePreviousAndNextLayersShowAsTheSettingsSayAndRecentreFitsTheFileAgain() throws Exception {
        // Both neighbour-layer preferences are committed before open, so the view is set up with
        // them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_gcode_show_previous", true).putBoolean("pref_key_gcode_show_next", true).commit();
        GcodeViewerBinding viewer = open(true);
        GCodeModel model = download();
        GCodeView view = viewer.gcodeSurfaceView;
        ((BitmapHolder) view.getHolder()).create(300, 300);

        // the stand-in's printer profile has a rectangular 200 mm bed
        await(() -> view.maxBedX - view.minBedX == 200f);
        assertEquals(100, view.bedShape);
        // Both bed sides come from the printer profile, so Y spans 200 mm like X.
        assertEquals(200f, view.maxBedY - view.minBedY, 1e-3);

        // the first layer has no previous one
        assertEquals(List.of(model.layer(1)), view.extraLayers);
        viewer.gcodeLayerUp.performClick();
        // A middle layer gets both neighbours, in the order previous then next.
        assertEquals(List.of(model.layer(0), model.layer(2)), view.extraLayers);

        // the square runs from 10 to 40, with 5% padding
        viewer.recenterButton.performClick();
        // Worked number: the square spans 10 to 40, which is 30 mm; 5% of that is 1.5, so minX is
        // 10 - 1.5 = 8.5 and maxY is 40 + 1.5 = 41.5.
        assertEquals(8.5f, view.minX, 1e-3);
        // Moves the view away to other bounds, so the second recentre has to work out the fit from
        // the file again.
        view.setViewBounds(100, 200, 100, 200);
        viewer.recenterButton.performClick();
        assertEquals(8.5f, view.minX, 1e-3);
        assertEquals(41.5f, view.maxY, 1e-3);
    }

    @Test
    public void syncButtonMakesTheShownLayerFollowThePrintsProgress() throws Exception {
        GcodeViewerBinding viewer = open(true);
        GCodeModel model = download();
        // The terminal repository exposes the line number the print has reached, so the test can
        // wait on the print's progress itself rather than on the UI.
        TerminalRepository terminal = ((App) RuntimeEnvironment.getApplication()).appComponent.terminalRepository();
        // sync starts on; switched off, the shown layer stays while the second layer is sent
        viewer.syncButton.performClick();
        // The print is started through the REST API; each server.tick then advances the printing.
        post("/api/job", "{\"command\":\"start\"}");
        for (int i = 0; i < 7; i++) server.tick();
        await(() -> terminal.data.printLineNumber >= 8);
        // Runs any pending UI updates, so the indicator would already have moved if sync were
        // still on.
        idle();
        assertEquals("1", viewer.layerIndicator.getText().toString());

        // Turning sync back on lets the next progress updates move the shown layer.
        viewer.syncButton.performClick();
        for (int i = 0; i < 3; i++) server.tick();
        // Three more ticks take the print into the top layer, which the indicator then shows as
        // "3".
        await(() -> "3".equals(viewer.layerIndicator.getText().toString()));
        assertSame(model.layer(2), viewer.gcodeSurfaceView.layer);
    }

    @Test
    public void aKeyTheServerRefusesShowsTheErrorBackOnTheMainScreen() throws Exception {
        // Auto-download is off, so no download work runs during this test.
        open(false);
        MainActivity old = controller.get();
        // Only records an intent on the shadow; the settings activity is built from that intent
        // below.
        App.from(old).appComponent.intentHelper().openPrinterSettings(old,
                App.from(old).appComponent.printerRepository().getSelected().id, null);
        // The main screen goes to the background as it would when the settings screen covers it.
        controller.pause().stop();
        PrinterSettingsActivity settings = Robolectric.buildActivity(PrinterSettingsActivity.class,
                shadowOf(old).getNextStartedActivity()).setup().get();
        // Runs the API key preference's change listener as if the user had typed a key the server
        // rejects.
        settings.settingsFragment.findPreference(settings.settingsFragment.apiKey).callChangeListener("REFUSED");

        // back recreates the main screen: the old one and its G-code page are destroyed
        settings.onBackPressed();
        controller.destroy();
        // The new main screen comes from the intent the settings screen started on back.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        String forbidden = old.getString(R.string.forbidden);
        // awaitTicking keeps the server ticking while it polls, because the error only appears
        // once the server's answer comes back and the snackbar shows the forbidden text.
        awaitTicking(() -> {
            TextView text = controller.get().findViewById(com.google.android.material.R.id.snackbar_text);
            return text != null && forbidden.contentEquals(text.getText());
        });
    }
}
