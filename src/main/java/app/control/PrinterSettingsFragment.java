/*
 * Loads the printer whose id arrives in the launching intent, copies its fields into a private
 * shared-preferences file and into the preference widgets, and registers itself as the change and
 * click listener for them. Each later edit goes through onPreferenceChange, which writes the new
 * value to the widget, the shared preferences and the Printer object, then saves the Printer
 * through the repository. Clicks open the delete confirmation, the certificate import dialog or
 * the image picker, and picker results return through onActivityResult. The same Printer instance
 * is the certificate presenter's store, so certificate imports and setting edits change one
 * object. Every other method relies on the keys, printer and dialogs that onCreatePreferences sets
 * up, so it must run first.
 */
package app.control;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.PrinterSettingsActivity;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.inject.Inject;

import app.dialogs.SslCertDialog;
import databinding.ToolbarHolder;
import model.Printer;
import androidx.core.app.ActivityCompat;
import presenter.SslDialogPresenter;
import app.repository3.PrinterRepository;
import app.ui.activity.BaseActivity;
import app.util2.FileUtils;
import app.util2.StoragePermissions;

/**
 * Handles viewing/editing a printer's settings
 */
public class PrinterSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    /**
     * Request code for the image picker; openFilePicker also uses it for the storage permission
     * request.
     */
    private static final int IMAGE_REQUEST = 30;
    /**
     * Request code that onActivityResult treats as a certificate file chosen for import.
     */
    private static final int FILE_CHOOSER_REQUEST = 31;

    // The shared preferences file name.
    public String sharedPrefsName;

    // Keys for each of the preference fields
    public String nameKey, urlKey, imageKey, apiKey, userIdKey, websocketKey, authKey, usernameKey, passwordKey, loadSslKey;
    public String trustSelfSignedKey, webcamEnableKey, webcamUrlKey, webcamAspectKey, webcamRotateKey, webcamMirrorKey,
            webcamAutoStartKey, deletePrinterKey, octoprintVersionKey;

    /**
     * Loaded once in onCreatePreferences and changed in place; each change is saved with
     * printerRepository.update.
     */
    public Printer printer;

    @Inject public PrinterRepository printerRepository;
    public SslCertDialog certificateImporter;
    @Inject public SslDialogPresenter certificateManager;
    public AlertDialog deleteDialog, selfSignedDialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Injection has to happen before the repository is used two lines below; it also fills
        // certificateManager.
        App.from( getContext()).appComponent.inject( this);
        setPreferencesFromResource( R.xml.pref_printer, rootKey);

        // The id defaults to -1 when the extra is absent, and findById then decides whether a
        // printer exists.
        long printerId = getActivity().getIntent().getLongExtra("com.dorberix.PRINTER_ID", -1L);
        printer = printerRepository.findById( printerId);
        // With no printer, setup stops here, so the keys, dialogs and listeners below stay unset.
        if (printer == null) {
            Log.e("PrinterSettingsFragment", "Couldn't find the printer id " + printerId);
            return;
        }

        sharedPrefsName = getString(R.string.printer_shared_prefs_key);
        nameKey = getString(R.string.pref_key_printer_name);
        urlKey = getString(R.string.pref_key_printer_url);
        imageKey = getString(R.string.pref_key_printer_image);
        apiKey = getString(R.string.pref_key_printer_api);
        userIdKey = getString(R.string.pref_key_user_id);
        websocketKey = getString(R.string.pref_key_printer_websocket);
        authKey = getString(R.string.pref_key_use_authentication);
        usernameKey = getString(R.string.pref_key_basic_username);
        passwordKey = getString(R.string.pref_key_basic_password);
        loadSslKey = getString(R.string.pref_key_load_ssl);
        trustSelfSignedKey = getString(R.string.pref_key_trust_self_signed);
        webcamEnableKey = getString(R.string.pref_key_enable_webcam);
        webcamUrlKey = getString(R.string.pref_key_printer_webcam);
        webcamAspectKey = getString(R.string.pref_key_webcam_aspect);
        webcamRotateKey = getString(R.string.pref_key_webcam_rotate);
        webcamMirrorKey = getString(R.string.pref_key_webcam_mirror);
        webcamAutoStartKey = getString(R.string.pref_key_webcam_auto_start);
        deletePrinterKey = getString(R.string.pref_key_delete_printer);
        octoprintVersionKey = getString(R.string.pref_key_octoprint_version);

        PrinterSettingsActivity activity = (PrinterSettingsActivity) getActivity();
        String title = printer.name + " " + getString(R.string.action_settings);
        ToolbarHolder binding = activity.binding;
        // The title is set only when the activity's toolbar binding exists.
        if (binding!=null) {
            activity.setTitle(title);
        }

        // Put preferences into shared preferences when the fragment starts up.
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();

        // Each putStringPref call stores the value, shows it as the summary, fills the edit field
        // and routes later edits to this fragment.
        putStringPref(editor, nameKey, printer.name);
        putStringPref(editor, urlKey, printer.url);

        // The image setting stores no value; it only opens the picker through onPreferenceClick.
        findPreference(imageKey).setOnPreferenceClickListener(this);

        putStringPref(editor, apiKey, printer.apiKey);
        putStringPref(editor, userIdKey, printer.userId);
        putStringPref(editor, websocketKey, printer.webSocketPath);

        putBooleanPref(editor, authKey, printer.useAuthentication);

        putStringPref(editor, usernameKey, printer.userName);

        // The password skips putStringPref because that helper would show it in plain text. Each
        // character is shown as a bullet instead, so "abc" is displayed as "•••".
        String password = printer.password;
        editor.putString(passwordKey, password);
        if (password != null) {
            findPreference(passwordKey).setSummary(password.replaceAll(".", "•"));
        }
        ((EditTextPreference) findPreference(passwordKey)).setText(password);
        findPreference(passwordKey).setOnPreferenceChangeListener(this);

        putBooleanPref(editor, trustSelfSignedKey, printer.trustSelfSigned);

        // The summary shows the file path of the stored certificate URI only when the printer is
        // flagged self-signed; otherwise it shows the no-certificate text.
        findPreference(loadSslKey).setSummary(printer.certificateIsSelfSigned ? FileUtils.getFilePath(getContext(), Uri.parse(printer.sslCertificate)) : getString(R.string.no_cert_loaded));
        findPreference(loadSslKey).setOnPreferenceClickListener(this);

        putBooleanPref(editor, webcamEnableKey, printer.webcamEnabled);
        putStringPref(editor, webcamUrlKey, printer.webcamPath);

        String webcamAspect = printer.webcamAspectRatio;
        // The stored aspect ratio is matched against the list's entry values to find its index. A
        // null ratio selects the first entry, and a ratio with no match leaves the list's current
        // selection unchanged.
        CharSequence[] entryValues = ((ListPreference) findPreference(webcamAspectKey)).getEntryValues();
        if (webcamAspect == null) {
            ((ListPreference) findPreference(webcamAspectKey)).setValueIndex(0);
        }
        else {
            for (int i = 0; i < entryValues.length; i++) {
                if (webcamAspect.equals(entryValues[i])) {
                    ((ListPreference) findPreference(webcamAspectKey)).setValueIndex(i);
                }
            }
        }
        // The summary shows the raw stored ratio, not the list entry's label.
        findPreference(webcamAspectKey).setSummary(webcamAspect);
        findPreference(webcamAspectKey).setOnPreferenceChangeListener(this);

        // The stored rotation is used directly as the list index, so it must lie within the list's
        // range. The summary then shows the label of that entry.
        int webcamRotate = printer.webcamRotate;
        ((ListPreference) findPreference(webcamRotateKey)).setValueIndex(webcamRotate);
        findPreference(webcamRotateKey).setSummary(((ListPreference) findPreference(webcamRotateKey)).getEntry());
        findPreference(webcamRotateKey).setOnPreferenceChangeListener(this);

        putBooleanPref(editor, webcamMirrorKey, printer.webcamMirror);
        putBooleanPref(editor, webcamAutoStartKey, printer.webcamAutoStart);

        // The version gets a summary but no change listener, so it is display-only here.
        editor.putString(octoprintVersionKey, printer.octoPrintVersion);
        findPreference(octoprintVersionKey).setSummary(printer.octoPrintVersion);
        findPreference(deletePrinterKey).setOnPreferenceClickListener(this);

        // commit writes all the values queued above in one synchronous step.
        editor.commit();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setMessage(getString(R.string.delete_printer) + "?");
        // Each dialog button gets its own code, 0 and 1 here and 2 and 3 for the self-signed
        // dialog, so one listener class can tell the four buttons apart.
        builder.setNegativeButton(R.string.action_cancel, new DialogButtonListener(this, 0));
        builder.setPositiveButton(R.string.action_delete, new DialogButtonListener(this, 1));
        deleteDialog = builder.create();

        builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setIcon(R.drawable.ic_warning_red_24dp);
        builder.setTitle(R.string.self_signed_dialog_title);
        builder.setMessage(R.string.self_signed_dialog_desc);
        builder.setNegativeButton(R.string.action_cancel, new DialogButtonListener(this, 2));
        builder.setPositiveButton(R.string.action_proceed, new DialogButtonListener(this, 3));
        selfSignedDialog = builder.create();

        // The import dialog and the presenter reference each other, and the Printer is the
        // presenter's certificate store. CertificateSummaryUpdater refreshes the certificate
        // summary when the dialog finishes.
        certificateImporter = new SslCertDialog(getActivity(), certificateManager);
        SslDialogPresenter controller = certificateManager;
        controller.dialog = certificateImporter;
        controller.certStore = printer;
        certificateImporter.listener = new CertificateSummaryUpdater();


        Intent intent = getActivity().getIntent();
        // An error passed in the intent is shown at once. The title uses the error name after a
        // prefix when that extra is present, and a generic error title otherwise.
        if (intent.hasExtra("com.dorberix.ERROR_MESSAGE")) {
            builder = new MaterialAlertDialogBuilder(getActivity());
            String msg = intent.getStringExtra("com.dorberix.ERROR_MESSAGE");
            builder.setMessage(msg);
            if (intent.hasExtra("com.dorberix.ERROR_NAME")) {
                String err = getString(R.string.error_prefix) + intent.getStringExtra("com.dorberix.ERROR_NAME");
                builder.setTitle(err);
            } else {
                builder.setTitle(R.string.error);
            }
            builder.create().show();
        }

        if (intent.hasExtra("com.dorberix.SETTING_POSITION")) {
            String key = intent.getStringExtra("com.dorberix.SETTING_POSITION");

            // Scroll to the requested setting
            scrollToPreference(key);
        }
    }

    /**
     * Without read permission, this call only requests it and returns without opening the picker.
     * The picker is started only when permission is already granted, and it is given this fragment
     * and IMAGE_REQUEST, the code the image branch of onActivityResult checks for.
     */
    public final void openFilePicker() {
        // Check for ability to read files
        if (!StoragePermissions.hasReadStoragePermission(getContext())) {
            // Request permission. It's possible the permission dialog won't appear, if
            // they had previously denied it with the "don't ask again" checkbox.
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    IMAGE_REQUEST);
            return;
        }
        ((BaseActivity) getActivity()).getConnectionService().startImagePicker(this, IMAGE_REQUEST);
    }

    /**
     * The key must name an EditTextPreference, or the cast below throws.
     */
    public final void putStringPref(SharedPreferences.Editor editor, String key, String value) {
        editor.putString(key, value);
        findPreference(key).setSummary(value);
        ((EditTextPreference) findPreference(key)).setText(value);
        findPreference(key).setOnPreferenceChangeListener(this);
    }

    /**
     * The key must name a TwoStatePreference, such as a switch or checkbox.
     */
    public final void putBooleanPref(SharedPreferences.Editor editor, String key, boolean value) {
        editor.putBoolean(key, value);
        ((TwoStatePreference) findPreference(key)).setChecked(value);
        findPreference(key).setOnPreferenceChangeListener(this);
    }

    /**
     * Update "load certificate" button summary after the Import Cert dialog
     * finishes
     */
    public class CertificateSummaryUpdater implements SslCertDialog.CompletionListener {
        /**
         * Runs when the import dialog completes and recomputes the certificate summary in the same
         * way as onCreatePreferences.
         */
        @Override
        public void onCertificateChanged() {
            Preference preference = findPreference(loadSslKey);
            preference.setSummary(printer.certificateIsSelfSigned ? FileUtils.getFilePath(getContext(), Uri.parse(printer.sslCertificate)) : getString(R.string.no_cert_loaded));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result other than OK is logged and reported as a file error, whatever the request
        // code, and this includes a cancelled picker.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FILE_CHOOSER_REQUEST) {
                SslCertDialog sslCertDialog = certificateImporter;
                SslDialogPresenter controller = sslCertDialog.controller;
                // Nothing is loaded when the chooser returns no URI.
                Uri certUri = intent.getData();

                X509Certificate cert = null;
                // Only try to load the certificate if the file chooser returned a file.
                if (certUri != null) {
                    // Only a certificate that parses is recorded. Its URI is stored on the
                    // Printer, the printer is marked self-signed, the store is handed to the
                    // presenter's listener, and the certificate is then shown.
                    cert = controller.loadCertificate(certUri);
                    if (cert != null) {
                        controller.certStore.sslCertificate = certUri.toString();
                        controller.certStore.certificateIsSelfSigned = true;
                        controller.listener.execute(null, controller.certStore);
                        controller.showCertificate(certUri, cert);
                    }
                }

                // The summary refresh runs whether or not a certificate was loaded.
                SslCertDialog.CompletionListener listener = sslCertDialog.listener;
                if (listener != null) {
                    listener.onCertificateChanged();
                }
            }

            else if (requestCode == IMAGE_REQUEST) {
                try {
                    Uri imageUri = intent.getData();

                    // Make sure the image can be loaded, then keep access to it and save its uri.
                    ContentResolver cr = getContext().getContentResolver();
                    // Decoding the bitmap first checks that the URI really gives a readable image;
                    // a failure throws IOException, and the catch below then saves nothing.
                    MediaStore.Images.Media.getBitmap(cr, imageUri);
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    // A persistable grant keeps read access to the image after the app restarts. A
                    // URI that cannot be persisted throws SecurityException, which is also caught
                    // below.
                    cr.takePersistableUriPermission(imageUri, takeFlags);

                    // The image URI is saved only after both checks above succeed.
                    printer.imageResource = imageUri.toString();
                    printerRepository.update(printer);
                    showMessage(R.string.image_loaded);
                } catch (IOException | SecurityException e) {
                    Log.e("PrinterSettingsFragment", "Error loading image");
                    showMessage(R.string.error_loading_image);
                    e.printStackTrace();
                }
            }
        }
        else {
            Log.e("PrinterSettingsFragment", "File chooser result code was " + resultCode);
            showMessage(R.string.error_file_uri);
        }
    }

    /**
     * This method always returns false, so the preference library does not store the new value
     * itself. Instead each branch sets the widget, writes the shared preferences and saves the
     * Printer.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences.Editor editor;
        if (preference instanceof ListPreference) {
            String value = (String) newValue;
            ((ListPreference) preference).setValue(value);

            // List changes are written with commit, a synchronous write, while string and boolean
            // changes below use apply.
            editor = getActivity().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();
            if (preference.getKey().equals(webcamAspectKey)) {
                preference.setSummary(value);
                editor.putString(preference.getKey(), value);
                printer.webcamAspectRatio = value;
            }
            else if (preference.getKey().equals(webcamRotateKey)) {

                // Show the user visible pref
                preference.setSummary(((ListPreference) findPreference(webcamRotateKey)).getEntry());

                // The list's entry value is parsed as a number and stored as an int, unlike the
                // aspect ratio, which stays a string.
                int rotateValue = Integer.parseInt(value);
                editor.putInt(preference.getKey(), rotateValue);
                printer.webcamRotate = rotateValue;
            }
            editor.commit();
            printerRepository.update(printer);
            return false;
        }

        // Update fields that are Strings
        else if (newValue instanceof String) {
            String value = (String) newValue;
            if (preference.getKey().equals(nameKey)) {
                printer.name = value;
            }

            else if (preference.getKey().equals(urlKey)) {
                printer.url = value;

                // If the input is a hostname for OctoEverywhere, and the user forgot to include
                // the scheme, we'll take it upon ourselves to prefix it with https://
                if (value.matches(".+\\.octoeverywhere\\.com")) {
                    if (!value.contains("https://")) {
                        StringBuilder builder = new StringBuilder();
                        builder.append("https://");
                        if (value.contains("://")) {
                            builder.append(value.substring(value.indexOf("://") + 3));
                        } else {
                            builder.append(value);
                        }
                        value = builder.toString();
                    }
                    printer.url = value;
                }

                // Use the URL as it was stored, including any added scheme
                value = printer.url;
            }

            else if (preference.getKey().equals(apiKey)) {
                printer.apiKey = value;
            }

            else if (preference.getKey().equals(userIdKey)) {
                printer.userId = value;
            }

            else if (preference.getKey().equals(websocketKey)) {
                printer.webSocketPath = value;
            }

            else if (preference.getKey().equals(webcamUrlKey)) {
                printer.webcamPath = value;
            }

            else if (preference.getKey().equals(usernameKey)) {
                printer.userName = value;
            }

            else if (preference.getKey().equals(passwordKey)) {
                printer.password = value;
                // Replaces each character with a bullet so the summary keeps the password hidden.
                String obfuscated = value.replaceAll(".", "•");
                preference.setSummary(obfuscated);
            }

            // The password keeps its masked summary
            if (!preference.getKey().equals(passwordKey)) {
                preference.setSummary(value);
            }
            ((EditTextPreference) preference).setText(value);
            editor = getActivity().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();
            editor.putString(preference.getKey(), value);
            editor.apply();
            printerRepository.update(printer);
        }

        // Update fields that are Booleans
        else if (newValue instanceof Boolean) {
            boolean value = (Boolean) newValue;
            ((TwoStatePreference) preference).setChecked(value);
            boolean savePref = true;

            if (preference.getKey().equals(authKey)) {
                printer.useAuthentication = value;
            }

            // Show the trust self signed dialog - if they click proceed it will then go ahead
            // and set the pref
            else if (preference.getKey().equals(trustSelfSignedKey)) {
                // Turning the switch on is held back: the switch is reset to off and the warning
                // dialog is shown, and neither the preference nor the Printer field is changed
                // here. Turning it off saves at once.
                if (value) {
                    ((TwoStatePreference) preference).setChecked(false);
                    selfSignedDialog.show();
                    savePref = false;
                }
                else {
                    printer.trustSelfSigned = value;
                }
            }

            else if (preference.getKey().equals(webcamEnableKey)) {
                printer.webcamEnabled = value;
            }

            else if (preference.getKey().equals(webcamMirrorKey)) {
                printer.webcamMirror = value;
            }

            else if (preference.getKey().equals(webcamAutoStartKey)) {
                printer.webcamAutoStart = value;
            }

            if (savePref) {
                editor = getActivity().getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE).edit();
                editor.putBoolean(preference.getKey(), value);
                editor.apply();
            }

            // The Printer is saved even when the self-signed change was held back, in which case
            // its fields are unchanged.
            printerRepository.update(printer);

        }

        return false;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(deletePrinterKey)) {
            deleteDialog.show();
        }

        // Show the SSL certificate import dialog
        else if (preference.getKey().equals(loadSslKey)) {
            certificateImporter.show();
        }

        // Opens the image file browser
        else if (preference.getKey().equals(imageKey)) {
            openFilePicker();
        }

        // Returning true marks every click as handled, including clicks on keys not listed above.
        return true;
    }

    public void showMessage(int msgResid, Object... args) {
        // A fragment no longer attached to an activity has no view to show a message in, so the
        // message is dropped.
        if (getActivity() == null) {
            return;
        }
        // The resource string is used as a format pattern and filled with args before it is shown
        // in a long snackbar on the content view.
        String text = String.format(getActivity().getString(msgResid), args);
        Snackbar.make(getActivity().findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG).show();
    }
}
