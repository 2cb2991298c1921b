/*
 * Full-screen transparent dialog that hosts a QRScannerPreview and passes its outcome to the
 * presenter held in errorHandler. show() registers the dialog as the preview's error callback and
 * starts the camera when a source exists; onStop stops it. A decoded text and an error both
 * dismiss the dialog before the presenter is told.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.gcode.tasks.MainThreadTask;
import app.util2.DeviceUtils;
import vision.CameraPreviewSource;
import presenter.StartupPresenter;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.component.QRScannerPreview;

public class QrScanDialog extends Dialog implements QRScannerPreview.ErrorCallback {

    public QRScannerPreview scanner;
    /**
     * Cast to StartupPresenter in showError and showResult, so it must hold one before the scanner
     * reports anything.
     */
    public ErrorHandler errorHandler;
    // Read by MainThreadTask's toolbar step; nothing sets it.
    public static int mode;



    public QrScanDialog(Context context) {
        super(context, R.style.DialogFullscreenTransparent);
        // The layout is set in the constructor, so the views found below exist before show.
        setContentView(R.layout.qr_dialog);
        ImageView closeButton = findViewById(R.id.qr_close);
        if(DeviceUtils.isTablet(context)) {
            Toolbar toolbar = findViewById(R.id.qr_toolbar);
            // On tablets only, a MainThreadTask built with the toolbar, the close button and the
            // context is posted to the toolbar's queue.
            toolbar.post(new MainThreadTask(toolbar, closeButton, context)); }

        this.scanner = findViewById(R.id.qr_surface);
        closeButton.setOnClickListener(new DialogClickHandler(this));
    }

    @Override
    public void showError(String message) {
        // The dialog closes first; the presenter then shows the message after its localized error
        // prefix.
        dismiss();
        ((StartupPresenter)errorHandler).valid.showMessage(((StartupPresenter)errorHandler).valid.getString(R.string.error_prefix) + message);
    }

    /**
     * The first code read closes the dialog and goes to the presenter; frames still in flight after
     * that are dropped.
     */
    public void showResult(String text) {
        if (!isShowing()) {
            return;
        }
        dismiss();
        ((StartupPresenter)errorHandler).onCodeScanned(text);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(this.scanner != null) {
            CameraPreviewSource cameraSource = this.scanner.cameraSource;
            if (cameraSource != null) {
                cameraSource.stop();
            }
            // Clearing the pending flag cancels a start that show requested but that has not
            // happened yet.
            this.scanner.cameraStartPending = false; }
    }

    @Override
    public void show() {
        super.show();
        QRScannerPreview scanner = this.scanner;
        Activity ownerActivity = this.getOwnerActivity();
        scanner.errorCallback = this;
        scanner.activity = ownerActivity;
        // With no camera source an error is reported, and showError dismisses the dialog.
        if (scanner.cameraSource == null) {
            showError("Camera source was null");
            CameraPreviewSource cameraSource = scanner.cameraSource;
            if (cameraSource != null) {
                cameraSource.stop();
            }
            scanner.cameraStartPending = false;
        } else {
            // Marks the start as wanted; startCameraIfReady decides whether the camera can open
            // now.
            scanner.cameraStartPending = true;
            scanner.startCameraIfReady();
        }
    }
    /**
     * An interface used to receive error notifications
     */
    public interface ErrorHandler { }
}
