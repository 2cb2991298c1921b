/*
 * Exercises PrinterSettingsActivity for printers inserted straight into the repository. Each edit
 * is checked in up to three places: the preference summary, the Printer object the fragment holds,
 * and the PRINTER table row read back with raw SQL through storedColumn. Network effects are
 * checked by building the app's REST client chain in api() and calling getSystemCommands against
 * local PrinterServer instances, plain or HTTPS with okhttp-tls certificates; assertRefused
 * expects an SSLException. File pickers are answered through the activity's shadow with URIs from
 * TestDocuments. After each test both servers are stopped, with other holding whichever second
 * server the test started.
 */
package com.dorberix.octoremote.view.activity;

import static com.dorberix.octoremote.TestPrinters.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreference;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.google.gson.GsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.SSLException;

import app.config.ClientConfig;
import app.config.ConfigProvider;
import app.config.RetrofitFactory;
import app.config.ServiceFactory;
import app.control.PrinterSettingsFragment;
import app.dialogs.SslCertDialog;
import app.net.OctoPrintApi;
import app.repository3.PrinterRepository;
import model.Printer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import printerserver.PrinterServer;

/**
 * A saved printer's settings as the app opens them (IntentHelper.openPrinterSettings, the
 * settings' printer list): editing its address, the SSL trust choices, its image and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsActivityTest {
    private static final String KEY = "0123456789ABCDEF0123456789ABCDEF";
    private final PrinterServer server = new PrinterServer(KEY);
    /**
     * Second server of a test: either the new plain address or an HTTPS server. It is null when a
     * test starts none, so stop() checks for that.
     */
    private PrinterServer other;
    private Context app;
    private PrinterRepository printers;
    private Printer printer;
    private PrinterSettingsActivity activity;
    private PrinterSettingsFragment fragment;

    @Before
    public void savePrinter() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Registers the documents before any picker result is delivered, so the URIs from
        // TestDocuments.uri can be opened by the activity.
        TestDocuments.register();
        printers = App.from(app).appComponent.printerRepository();
    }

    @After
    public void stop() {
        server.stop();
        if (other != null) other.stop();
    }

    private Printer save(String name, String url) {
        // The id is null until the DAO insert, and open() later passes the id the insert produced.
        Printer p = new Printer(null, name, url, KEY, null, "/sockjs/websocket");
        printers.printerDao.insert(p);
        printers.items.add(p);
        return p;
    }

    private void open(Printer p) {
        Intent intent = new Intent(app, PrinterSettingsActivity.class).putExtra("com.dorberix.PRINTER_ID", p.id);
        activity = Robolectric.buildActivity(PrinterSettingsActivity.class, intent).setup().get();
        fragment = activity.settingsFragment;
        // A non-null printer proves the fragment found the printer by the id in the extra.
        assertNotNull(fragment.printer);
    }

    /** The REST client the app builds for a printer (SubComponentImpl's chain). */
    private OctoPrintApi api(Printer p) {
        // Builds the same client chain the app builds, so the request is made with this printer's
        // address, certificate and trust setting.
        ClientConfig config = new ClientConfig(p, app);
        ServiceFactory httpClient = new ServiceFactory(config, new ConfigProvider(config, 0), 1);
        RetrofitFactory retrofit = new RetrofitFactory(config, () -> new GsonBuilder().create(), httpClient);
        return (OctoPrintApi) new ServiceFactory(config, retrofit, 0).get();
    }

    private String storedColumn(String column, Printer p) {
        try (Cursor cursor = printers.printerDao.getDatabase().rawQuery(
                "SELECT " + column + " FROM PRINTER WHERE _id = ?", new String[]{String.valueOf(p.id)})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    private PrinterServer httpsServer(HeldCertificate certificate) throws Exception {
        PrinterServer secure = new PrinterServer(KEY);
        // The server presents this certificate on every TLS handshake.
        secure.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory());
        secure.start(0);
        // Kept in other so that stop() shuts it down.
        other = secure;
        return secure;
    }

    private void assertRefused(Printer p) throws Exception {
        try {
            // A completed request means the certificate was trusted, and the test fails. Only an
            // SSLException passes; any other exception still fails the test.
            api(p).getSystemCommands().execute();
            fail("the certificate was trusted");
        } catch (SSLException expected) {
        }
    }

    private String snackbarText() {
        // Idles first so a posted snackbar is on screen. Returns null when none is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void changedUrlIsSavedAndTheNextRequestGoesToIt() throws Exception {
        server.start(0);
        printer = save("Workshop", server.url());
        other = new PrinterServer(KEY);
        other.start(0);
        open(printer);

        EditTextPreference url = fragment.findPreference(fragment.urlKey);
        assertEquals(server.url(), url.getSummary());
        // callChangeListener applies the value as a confirmed edit in the dialog would.
        url.callChangeListener(other.url());

        assertEquals(other.url(), url.getSummary());
        assertEquals(other.url(), storedColumn("URL", printer));
        // The URL is also mirrored into the printer shared preferences under urlKey.
        assertEquals(other.url(), activity.getSharedPreferences(activity.getString(R.string.printer_shared_prefs_key),
                Context.MODE_PRIVATE).getString(fragment.urlKey, null));
        // The old server is gone: the request can only succeed at the new address.
        server.stop();
        assertEquals(200, api(printers.findById(printer.id)).getSystemCommands().execute().code());
    }

    @Test
    public void octoEverywhereAddressGetsHttpsAndThePasswordIsMasked() {
        printer = save("Remote", "http://127.0.0.1:1");
        open(printer);

        EditTextPreference url = fragment.findPreference(fragment.urlKey);
        url.callChangeListener("shop.octoeverywhere.com");
        assertEquals("https://shop.octoeverywhere.com", printer.url);
        url.callChangeListener("http://shop.octoeverywhere.com");
        assertEquals("https://shop.octoeverywhere.com", printer.url);
        assertEquals("https://shop.octoeverywhere.com", url.getSummary());
        // Other hosts keep what was typed.
        url.callChangeListener("http://printer.local");
        assertEquals("http://printer.local", printer.url);

        EditTextPreference password = fragment.findPreference(fragment.passwordKey);
        password.callChangeListener("secret");
        assertEquals("secret", printer.password);
        // The summary shows one bullet per character, six for "secret", while the column keeps the
        // text as typed.
        assertEquals("••••••", password.getSummary());
        assertEquals("secret", storedColumn("PASSWORD", printer));
    }

    @Test
    public void theApiKeysUserNameIsSaved() {
        printer = save("Workshop", "http://127.0.0.1:1");
        open(printer);

        EditTextPreference userId = fragment.findPreference(fragment.userIdKey);
        userId.callChangeListener("7");
        assertEquals("7", userId.getSummary());
        assertEquals("7", storedColumn("USER_ID", printer));
    }

    @Test
    public void deletingThePrinterRemovesItAndKeepsTheSelection() throws Exception {
        printer = save("Workshop", "http://127.0.0.1:1");
        Printer garage = save("Garage", "http://127.0.0.1:2");
        // Garage, index 1, is selected. Deleting Workshop at index 0 shifts Garage to index 0, and
        // getSelected must still return Garage.
        printers.selectedIndex = 1;
        open(printer);

        fragment.findPreference(fragment.deletePrinterKey).performClick();
        assertTrue(fragment.deleteDialog.isShowing());
        fragment.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(printers.printers.contains(printer));
        // No row is left for the deleted id.
        assertNull(storedColumn("NAME", printer));
        assertEquals(garage, printers.getSelected());
        // Deleting closes the settings screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadedCertificateIsShownAndTheClientTrustsIt() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("workshop.local").addSubjectAlternativeName("127.0.0.1").build();
        printer = save("Workshop", httpsServer(certificate).url());
        // Before anything is loaded, the default trust refuses the server.
        assertRefused(printer);
        // Writes the PEM that the picker result will point to.
        Files.write(new File(app.getCacheDir(), "printer.crt").toPath(),
                certificate.certificatePem().getBytes(StandardCharsets.UTF_8));
        open(printer);

        fragment.findPreference(fragment.loadSslKey).performClick();
        SslCertDialog dialog = fragment.certificateImporter;
        assertTrue(dialog.isShowing());
        // The certificate details stay hidden until a file is loaded.
        assertEquals(View.GONE, dialog.binding.certInfoLayout.getVisibility());
        dialog.binding.loadCertButton.performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        Uri file = TestDocuments.uri("printer.crt");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));

        assertEquals(View.VISIBLE, dialog.binding.certInfoLayout.getVisibility());
        assertTrue(dialog.binding.subjectLabel.getText().toString().contains("CN=workshop.local"));
        // The loaded certificate signs itself, so the self-signed notice is shown.
        assertEquals(View.VISIBLE, dialog.binding.selfSignedLayout.getVisibility());
        assertEquals("printer.crt", fragment.findPreference(fragment.loadSslKey).getSummary());
        assertEquals(file.toString(), printer.sslCertificate);
        // The object is updated at once, while the database write is awaited because it happens
        // later.
        await(() -> file.toString().equals(storedColumn("SSL_CERTIFICATE", printer)));
        assertEquals(200, api(printer).getSystemCommands().execute().code());

        // Discarding it goes back to the default trust.
        dialog.show();
        // Discarding clears the field and restores the default summary, and requests are refused
        // again.
        dialog.binding.discardButton.performClick();
        assertFalse(dialog.isShowing());
        assertNull(printer.sslCertificate);
        assertEquals(activity.getString(R.string.no_cert_loaded), fragment.findPreference(fragment.loadSslKey).getSummary());
        assertRefused(printer);
    }

    @Test
    public void trustingSelfSignedCertificatesAsksFirstThenLetsTheNextRequestThrough() throws Exception {
        printer = save("Workshop", httpsServer(new HeldCertificate.Builder().commonName("anything").build()).url());
        assertRefused(printer);
        open(printer);
        SwitchPreference trust = fragment.findPreference(fragment.trustSelfSignedKey);

        // Turning trust on first shows a confirmation dialog, and the switch stays off until that
        // is answered.
        trust.callChangeListener(true);
        AlertDialog prompt = fragment.selfSignedDialog;
        assertTrue(prompt.isShowing());
        assertFalse(trust.isChecked());
        // The negative button leaves trust off.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(printer.trustSelfSigned);

        trust.callChangeListener(true);
        fragment.selfSignedDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(trust.isChecked());
        assertTrue(printer.trustSelfSigned);
        // The true value is stored as "1".
        assertEquals("1", storedColumn("TRUST_SELF_SIGNED", printer));
        assertEquals(200, api(printers.findById(printer.id)).getSystemCommands().execute().code());
        // A lone certificate that another key signed is not self-signed: refused all the same.
        HeldCertificate authority = new HeldCertificate.Builder().certificateAuthority(0).build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(
                new HeldCertificate.Builder().commonName("anything").signedBy(authority).build()).build().sslSocketFactory());
        server.start(0);
        Printer elsewhere = new Printer(null, "Elsewhere", server.url(), KEY, null, "/sockjs/websocket");
        // This printer is never saved. Only its trust flag matters for api().
        elsewhere.trustSelfSigned = true;
        assertRefused(elsewhere);

        // Turning it off needs no confirmation.
        trust.callChangeListener(false);
        assertFalse(printer.trustSelfSigned);
        assertRefused(printer);
    }

    @Test
    public void pickedImageBecomesThePrintersImage() throws Exception {
        printer = save("Workshop", "http://127.0.0.1:1");
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "printer.png"))) {
            // An 8 by 8 PNG written to the cache, where the picker result points.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(printer);

        fragment.findPreference(fragment.imageKey).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The picker asks only for images.
        assertEquals("image/*", picker.intent.getType());
        Uri image = TestDocuments.uri("printer.png");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(image));

        assertEquals(image.toString(), printer.imageResource);
        assertEquals(image.toString(), storedColumn("IMAGE_RESOURCE", printer));
        assertEquals(activity.getString(R.string.image_loaded), snackbarText());
    }

    @Test
    public void backGoesToTheMainScreenWhenOpenedFromIt() {
        printer = save("Workshop", "http://127.0.0.1:1");
        // As the main screen opens them.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the settings through IntentHelper with a null last argument, as the main screen
        // does, so the Intent carries its flags and extras.
        App.from(app).appComponent.intentHelper().openPrinterSettings(main, printer.id, null);
        Intent opened = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(PrinterSettingsActivity.class, opened).setup().get();

        activity.onBackPressed();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP brings back the existing main screen instead of stacking a new
        // one above it.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
