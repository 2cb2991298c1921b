/*
 * Hosts a camera preview surface and a barcode detector, and hands detection results and errors to
 * a QrScanDialog. The constructor adds a SurfaceView child, builds the scanner and a CodeDetector
 * with DetectionCallback as its processor, and configures a CameraPreviewSource whose frame runner
 * feeds that detector. The camera starts only through startCameraIfReady, and only when
 * cameraStartPending and surfaceReady are both true; surfaceCreated and every onLayout call it.
 * errorCallback must be a QrScanDialog, since the callbacks cast it to that type to show errors
 * and results.
 */
package com.dorberix.octoremote.view.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialogs.QrScanDialog;

import scanner.NativeScanner;
import scanner.ScannerOptions;

import java.io.IOException;
import java.util.List;

import vision.CameraPreviewSource;
import vision.FrameDetector;

import barcode.CodeDetector;
import barcode.CodeResult;

import geometry.Dimensions;

public class QRScannerPreview extends ViewGroup
{
    public interface ErrorCallback
    {
        void showError(String message);
    }

    /**
     * Tracks the preview surface: creation marks it ready and tries to start the camera, and
     * destruction stops the camera source.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated(SurfaceHolder surface)
        {
            surfaceReady = true;

            // When the scanner is not operational, the error goes to the dialog and this callback
            // does not try to start the camera.
            if (!detector.scanner.isOperational())
            {
                ((QrScanDialog) QRScannerPreview.this.errorCallback).showError("Play services dependencies not installed");
                return;
            }
            QRScannerPreview.this.startCameraIfReady();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            QRScannerPreview.this.cameraSource.stop();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {

        }
    }

    public class DetectionCallback implements FrameDetector.ResultHandler<CodeResult>
    {
        /**
         * Runs on the camera's frame thread for every frame; the first code found goes to the
         * dialog on the UI thread.
         */
        @Override
        public void receiveDetections(List<CodeResult> items)
        {
            // No codes in this frame, so nothing is posted.
            if (items.isEmpty())
            {
                return;
            }
            // Only the first code is used; each frame that contains a code posts another
            // showResult call.
            final String text = items.get(0).rawValue;
            post(() -> ((QrScanDialog) QRScannerPreview.this.errorCallback).showResult(text));
        }
    }

    public Context context;
    public SurfaceView surfaceView;
    public CodeDetector detector;
    public CameraPreviewSource cameraSource;
    public QRScannerPreview.ErrorCallback errorCallback;
    public Activity activity;
    /**
     * Set by surfaceCreated; together with cameraStartPending it gates startCameraIfReady.
     */
    public boolean surfaceReady;
    /**
     * Cleared by startCameraIfReady after a start attempt, whether it succeeded or failed. It
     * stays set when the permission is missing, so a later call retries.
     */
    public boolean cameraStartPending;

    public QRScannerPreview(Context contextArg, AttributeSet attrs)
    {
        super(contextArg, attrs);
        context = contextArg;

        // The preview surface is added as a child so that onLayout sizes it.
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);

        // Detector limited to the 256 format flag
        ScannerOptions options = new ScannerOptions();
        options.formats = 256;
        NativeScanner scanner = new NativeScanner(context, options);
        CodeDetector codeDetector = new CodeDetector(scanner, null);
        this.detector = codeDetector;
        // Pass the barcode detector and set the callback
        QRScannerPreview.DetectionCallback callback = new QRScannerPreview.DetectionCallback();
        synchronized (codeDetector.processorLock)
        {
            codeDetector.processor = callback;
        }

        CodeDetector detector = this.detector;
        CameraPreviewSource source = new CameraPreviewSource(null);
        if (contextArg == null)
        {
            throw new IllegalArgumentException("No context supplied.");
        }
        if (detector == null)
        {
            throw new IllegalArgumentException("No detector supplied.");
        }
        source.context = contextArg;
        source.autoFocus = true;
        // Requested preview size; onLayout uses the same 1024x768 as its fallback until
        // previewSize is known.
        source.requestedWidth = 1024;
        source.requestedHeight = 768;
        // FrameRunner is an inner class of the source, created through source.new and given the
        // detector that frames are passed to.
        source.frameRunner = source.new FrameRunner(detector);
        cameraSource = source;
    }

    /**
     * Sizes each child to cover the parent while keeping the preview aspect ratio, anchored at the
     * top left, so any overflow lies past the right or bottom edge. Example: a 1080x1920 portrait
     * parent with a 1024x768 preview first gives height 1080/768*1024 = 1440. That is below 1920,
     * so height becomes 1920 and width 1920/1024*768 = 1440.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        Dimensions previewSize = null;

        if(cameraSource != null)
        {
            previewSize = cameraSource.previewSize;
        }

        int previewWidth = previewSize != null ? previewSize.width : 1024;
        int previewHeight = previewSize != null ? previewSize.height : 768;

        // Swap the preview dimensions when not in portrait mode.
        if (!isPortraitMode(context))
        {
            int tmp = previewHeight;
            previewHeight = previewWidth;
            previewWidth = tmp;
        }

        final int parentWidth = r - l;
        final int parentHeight = b - t;

        // Compute height and width for the parent. Children must be the same width and height.
        int width = parentWidth;
        int height = (int) (((float) parentWidth / (float) previewHeight) * previewWidth);

        if (height < parentHeight)
        {
            // Compute height and width based on the height
            height = parentHeight;
            width = (int) (((float) parentHeight / previewWidth) * previewHeight);
        }

        // Arrange the children
        for (int i = 0; i < getChildCount(); i++)
        {
            getChildAt(i).layout(0, 0, width, height);
        }

        // Each layout pass retries the camera start, which does nothing until both gates are set.
        startCameraIfReady();
    }

    /**
     * Any orientation other than portrait or landscape is treated as not portrait.
     */
    private boolean isPortraitMode(Context context)
    {
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            return false;
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            return true;
        }

        Log.d("QRScannerPreview", "isPortraitMode returning false by default");
        return false;
    }

    /**
     * Checks the camera permission first. If it is missing, the request is made and the method
     * returns before clearing cameraStartPending, so a later call after the grant can start the
     * camera.
     */
    public final void startCameraIfReady()
    {
        if(cameraStartPending && surfaceReady)
        {
            try
            {
                if(ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.CAMERA }, 0);
                    return;
                }

                cameraSource.start(surfaceView.getHolder());
            }
            catch(IOException | RuntimeException e)
            {
                ((QrScanDialog) QRScannerPreview.this.errorCallback).showError(e.getMessage());
            }

            // Reached after a successful start or after a failure shown through the dialog, so a
            // failed start is not retried automatically.
            cameraStartPending = false;
        }
    }
}
