/*
 * Opens WelcomeActivity with the flags the main screen uses, pages to the add-printer form, and
 * drives that form under Robolectric. Each test starts a local PrinterServer with the API key KEY.
 * The first test saves the server's address and then calls the server through the app's own
 * client. The After method stops the server and clears CameraPreviewSource.scene, so a picture set
 * by the QR test does not carry into the next test. Tests type into the form's binding fields and
 * click the activity's add button. They then check field errors, the printer repository, shared
 * preferences, started intents and snackbar text.
 */
package com.dorberix.octoremote.view.activity;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.google.gson.GsonBuilder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.control.AddPrinterFragment;
import app.dialogs.HelpDialog;
import app.dialogs.QrScanDialog;
import app.net.OctoPrintApi;
import app.repository3.PrinterRepository;
import model.Printer;
import printerserver.PrinterServer;
import vision.CameraPreviewSource;

/**
 * The welcome screen as the app opens it from the main screen when no printer is saved: paging to
 * the form, saving a printer, the form's checks, the QR scan of the API key, the printer icon and
 * the help dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    /**
     * The server accepts this key. The save test pads it with spaces to check that the stored key
     * is trimmed.
     */
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    private WelcomeActivity activity;
    private AddPrinterFragment form;

    @Before
    public void openForm() throws Exception {
        // Port 0 lets the system pick a free port, and url() returns the address to type.
        server.start(0);
        // As IntentHelper.openWelcomeScreen starts it from the main screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        // The add button stays hidden on the first page and appears only after paging to the form.
        assertEquals(View.GONE, activity.binding.addPrinterButton.getVisibility());
        activity.binding.swipeRightButton.performClick();
        // Idling for a second lets the page change finish before the current item is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, activity.binding.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.binding.addPrinterButton.getVisibility());
        form = activity.secondPageFragment;
        // A non-null binding shows that the form's view has been created, so its fields can be
        // used.
        assertNotNull(form.binding);
    }

    @After
    public void stop() {
        // The picture is static, so it is cleared here to keep it out of the next test.
        CameraPreviewSource.scene = null;
        server.stop();
    }

    private PrinterRepository printers() {
        return App.from(activity).appComponent.printerRepository();
    }

    private String snackbarText() {
        // Idling first lets a posted snackbar show. The method returns null when no snackbar is on
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void savedPrinterIsSelectedAndTheMainScreenOpensOnIt() throws Exception {
        String url = server.url();
        int colon = url.lastIndexOf(':');
        form.binding.nameEditText.setText("Workshop");
        // Typed without a scheme and with a trailing slash; the port goes in its own field.
        form.binding.urlEditText.setText(url.substring("http://".length(), colon) + "/");
        form.binding.portEditText.setText(url.substring(colon + 1));
        form.binding.apiEditText.setText(" " + KEY + " ");

        activity.binding.addPrinterButton.performClick();
        // await polls until the activity finishes, which happens once the save completes.
        await(activity::isFinishing);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Printer saved = printers().getSelected();
        assertEquals("Workshop", saved.name);
        // The stored url equals the server's original url, with the scheme added, the port joined
        // back on and the trailing slash dropped.
        assertEquals(url, saved.url);
        assertEquals(KEY, saved.apiKey);
        assertEquals("/sockjs/websocket", saved.webSocketPath);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals((long) saved.id, prefs.getLong(activity.getString(R.string.pref_current_printer_id), -1));
        List<Printer> stored = printers().printerDao.loadAll();
        assertEquals(1, stored.size());
        assertEquals(url, stored.get(0).url);

        // The saved address and key reach the server through the app's client.
        ClientConfig config = new ClientConfig(saved, activity.getApplication());
        // These calls build the app's own client stack from the saved printer. A 200 from
        // getSystemCommands shows that the stored url and key are accepted by the server.
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder().create(), httpClient);
        OctoPrintApi api = (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
        assertEquals(200, api.getSystemCommands().execute().code());
    }

    @Test
    public void emptyNameAndUrlShowTheirErrorsAndSaveNothing() throws Exception {
        form.binding.apiEditText.setText(KEY);

        activity.binding.addPrinterButton.performClick();
        // The sleep and the idle give any background check time to post back before the errors are
        // read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.invalid_name), form.binding.nameLayout.getError().toString());
        assertEquals(activity.getString(R.string.invalid_url), form.binding.urlLayout.getError().toString());
        // The key is valid, so only name and url get errors.
        assertNull(form.binding.apiLayout.getError());
        assertFalse(activity.isFinishing());
        assertTrue(activity.binding.addPrinterButton.isEnabled());
        assertTrue(printers().items.isEmpty());
        assertEquals(0, printers().printerDao.count());

        // Typing in the field clears its error.
        form.binding.nameEditText.setText("W");
        // One typed character is enough to clear the name error.
        assertNull(form.binding.nameLayout.getError());
    }

    @Test
    public void basicAuthWithoutUserOpensTheAdvancedOptionsWithTheErrors() {
        form.binding.nameEditText.setText("Workshop");
        form.binding.urlEditText.setText("printer.local");
        form.binding.apiEditText.setText(KEY);
        form.binding.advancedOptionsHeader.performClick();
        form.binding.useAuthSwitch.setChecked(true);
        assertEquals(View.VISIBLE, form.binding.authLayout.getVisibility());
        // Collapsing the section hides the empty user and password fields before saving.
        form.binding.advancedOptionsHeader.performClick();
        assertEquals(View.GONE, form.binding.advancedOptionsLayout.getVisibility());

        activity.binding.addPrinterButton.performClick();

        // A failed save reopens the collapsed advanced section, so the user and password errors
        // can be seen.
        assertEquals(View.VISIBLE, form.binding.advancedOptionsLayout.getVisibility());
        assertEquals(View.VISIBLE, form.binding.authLayout.getVisibility());
        assertEquals(activity.getString(R.string.invalid_username), form.binding.userNameLayout.getError().toString());
        assertEquals(activity.getString(R.string.invalid_password), form.binding.passwordLayout.getError().toString());
        assertTrue(printers().items.isEmpty());
    }

    @Test
    public void webcamUrlFollowsTheHostUntilItIsEdited() {
        form.binding.urlEditText.setText("printer.local");
        // The webcam path is derived from the host as it is typed.
        assertEquals("printer.local/webcam/?action=stream", form.binding.webcamPathEditText.getText().toString());

        form.binding.webcamPathEditText.setText("http://camera.local/stream");
        form.binding.urlEditText.setText("printer2.local");
        // Once the path has been edited by hand, later host changes no longer overwrite it.
        assertEquals("http://camera.local/stream", form.binding.webcamPathEditText.getText().toString());
    }

    @Test
    public void scannedCodeFillsTheApiKey() throws Exception {
        // With the permission already granted, the QR button opens the scanner instead of asking
        // for access.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BitMatrix matrix = new QRCodeWriter().encode(KEY, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // Pixels are stored row by row at index y * 240 + x, while BitMatrix.get takes x
                // first.
                pixels[y * 240 + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        picture.setPixels(pixels, 0, 240, 0, 0, 240, 240);
        // The scanner's camera source reads its frames from this picture.
        CameraPreviewSource.scene = picture;

        form.binding.qrButton.performClick();
        QrScanDialog dialog = form.loadingDialog;
        assertTrue(dialog.isShowing());
        // The preview surface comes up.
        for (SurfaceHolder.Callback callback : shadowOf(dialog.scanner.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(dialog.scanner.surfaceView.getHolder());
        }

        await(() -> !dialog.isShowing());
        assertEquals(KEY, form.binding.apiEditText.getText().toString());
        // After a successful decode the dialog closes itself and the frame thread is cleared.
        assertNull(dialog.scanner.cameraSource.frameThread);
    }

    @Test
    public void refusedCameraShowsTheError() {
        form.binding.qrButton.performClick();
        // Without the permission, the click asks for it with request code 40 and shows no dialog.
        assertEquals(40, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(form.loadingDialog.isShowing());

        // A refusal is delivered here with the same request code.
        activity.onRequestPermissionsResult(40, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals(activity.getString(R.string.requires_permission_camera), snackbarText());
    }

    @Test
    public void pickedIconIsShownAndSaved() throws Exception {
        File image = new File(activity.getCacheDir(), "icon.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uri = Uri.fromFile(image).toString();

        // Request code 30 is the icon pick. An OK result stores the URI and crops the preview to
        // fill the frame.
        form.onActivityResult(30, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        assertEquals(uri, form.iconUri);
        assertEquals(ImageView.ScaleType.CENTER_CROP, form.binding.printerImage.getScaleType());

        // A cancelled pick keeps the earlier icon and shows error_file_uri.
        form.onActivityResult(30, Activity.RESULT_CANCELED, null);
        assertEquals(uri, form.iconUri);
        assertEquals(activity.getString(R.string.error_file_uri), snackbarText());
    }

    @Test
    public void helpDialogButtonsDoWhatTheySay() {
        form.binding.helpButton.performClick();
        // The help dialog is kept in the form's statusDialog field.
        HelpDialog help = form.statusDialog;
        assertTrue(help.isShowing());

        help.binding.apiKeyTopic.performClick();
        assertEquals(View.VISIBLE, help.binding.apiKeyLayout.getVisibility());
        // Choosing a topic shows its layout and hides the others.
        assertEquals(View.GONE, help.binding.webcamLayout.getVisibility());
        help.binding.remoteTopic.performClick();
        assertEquals(View.VISIBLE, help.binding.remoteLayout.getVisibility());
        assertEquals(2, help.binding.tabLayout.getTabCount());

        help.binding.octoprintWebsite.performClick();
        // The links are started through the application context, so the intent is read from there
        // and not from the activity.
        Intent website = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://octoprint.org/", website.getDataString());
        help.binding.sendEmail.performClick();
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:"));

        // The close button dismisses the dialog.
        help.binding.closeButton.performClick();
        assertFalse(help.isShowing());
    }
}
