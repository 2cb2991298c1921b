/*
 * Backs the fragment held in valid. It checks that a name is not empty, and it asks for storage or
 * camera permission before opening an image picker or the loading dialog. A scanned QR code is
 * trimmed and copied into the API key field. PrinterSelectCallback stores a selected printer's id
 * as the current printer and then closes the activity.
 */
package presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import app.ui.activity.BaseActivity;
import app.dialogs.QrScanDialog;
import app.control.AddPrinterFragment;
import model.Printer;
import app.gcode.tasks.AddItemTask;
import task.BaseTask;
import app.util2.StoragePermissions;

public class StartupPresenter implements QrScanDialog.ErrorHandler {
    /**
     * Request code for the storage permission, also reused as the image picker's request code.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 30;
    private static final int REQUEST_QR_CODE = 40;

    public boolean permissionGranted = false;
    public boolean nameValid = true;
    public AddPrinterFragment valid;
    public AddItemTask repository;

    public StartupPresenter(AddItemTask addItem){
        repository = addItem;
    }

    /**
     * Returns false on an empty string and sets nameValid to false. A non-empty string returns
     * true without resetting the flag, so nameValid stays false after one failure.
     */
    public final boolean checkNotEmpty(String string){
        if(string.isEmpty()){
            nameValid = false;
            return false;
        } else {
            return true;
        }
    }

    public void requestStoragePermission(){
        // With read permission the image picker starts at once; otherwise the permission is
        // requested and nothing else happens here.
        if(!StoragePermissions.hasReadStoragePermission(valid.getContext())){
            ActivityCompat.requestPermissions(valid.getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        } else {
            ((BaseActivity)valid.getActivity()).getConnectionService().startImagePicker(valid, REQUEST_STORAGE_PERMISSION);
        }
    }

    public void checkCameraPermission() {
        // 0 is PackageManager.PERMISSION_GRANTED. With camera access the loading dialog is shown;
        // otherwise the camera permission is requested under REQUEST_QR_CODE.
        boolean hasPermission = ContextCompat.checkSelfPermission(valid.getActivity(), "android.permission.CAMERA") == 0;
        if(hasPermission){
            valid.loadingDialog.show();
        } else {
            ActivityCompat.requestPermissions(valid.getActivity(), new String[]{ Manifest.permission.CAMERA }, REQUEST_QR_CODE);
        }
    }

    /**
     * A scanned QR code fills the API key field: OctoPrint shows a user's API key as a QR code in
     * the user settings, next to the key itself.
     */
    public void onCodeScanned(String text) {
        // Whitespace at either end of the scanned text is trimmed before it fills the field.
        valid.binding.apiEditText.setText(text.trim());
    }

    public class PrinterSelectCallback implements BaseTask.Callback {
        @Override
        public void onSuccess(Object result) {
            // Results that are not a Printer are ignored, and the activity stays open.
            if(!(result instanceof Printer))
                return;
            /**
            *   Set the current printer to this one.
             */
            Printer printer = (Printer) result;
            //save the selected printer id in the preferences
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(valid.getActivity().getApplicationContext());
            // commit() writes synchronously, so the id is stored before MainActivity starts or
            // this activity finishes.
            prefs.edit().putLong(valid.getString(R.string.pref_current_printer_id), printer.id).commit();
            Activity activity = valid.getActivity();
            //start the main activity again if this one was opened in a cleared task
            if((activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0){
                activity.startActivity(new Intent(activity, MainActivity.class));
            }
            // Finishes the activity in both cases, after MainActivity has been started when the
            // flag was set.
            activity.finish();
        }
    }
}
