/*
 * Refreshes a webcam widget with one preview frame and the print status. updateWidget looks up the
 * printer and, if its webcam is enabled, starts a print-job load and a stream connection. A
 * connected stream is handed to WebcamFetchThread, which reads one frame into previewBitmap. The
 * job callback and the frame reader each set a flag, and whichever finishes second calls
 * renderWidget. The render step rotates and mirrors the frame as the printer profile specifies,
 * then publishes the layout.
 */
package com.dorberix.octoremote.widget.service;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.dorberix.octoremote.R;

import app.component.ComponentImpl;
import app.component.SubComponent;
import printing.PrintJob;
import app.job.JobStatusRepository;
import mjpeg.GetMjpegStream;
import model.Printer;
import task.CommandTask;
import app.net.MjpegFrameReader;
import app.db.Widget;
import app.widget2.WidgetUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class WebcamWidgetUpdateService extends WidgetUpdateService {
        public JobStatusRepository profileLoader;
        /**
         * Opens the printer's MJPEG stream and reports through WebcamFetchCallback.
         */
        public GetMjpegStream webcamFetcher;
        public boolean profileLoaded;
        public Printer printerProfile;

        public PrintJob printerStatus;
        public boolean webcamLoaded;
        /**
         * Written by the fetch thread and consumed and cleared by renderWidget.
         */
        public Bitmap previewBitmap;
        /**
         * True while the rendered job was printing or paused; useAlternateInterval returns it.
         */
        public boolean active;

        @Override
        public String getLogTag() {
            return "WebcamWidgetService";
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // As in the state service, settings builds the component before it is replaced by the
            // preference helper.
            ComponentImpl component = (ComponentImpl) settings.create(this);
            widgetRepository = Objects.requireNonNull(component.appComponent.widgetRepository(), "Cannot return null from a non-@Nullable component method");
            config = Objects.requireNonNull(component.appComponent.printerRepository(), "Cannot return null from a non-@Nullable component method");
            settings = Objects.requireNonNull(component.appComponent.preferenceHelper(), "Cannot return null from a non-@Nullable component method");
            profileLoader = component.createSession();
            webcamFetcher = new GetMjpegStream(
                    Objects.requireNonNull(component.appComponent.taskExecutor(), "Cannot return null from a non-@Nullable component method"),
                    Objects.requireNonNull(component.appComponent.mainThreadHandler(), "Cannot return null from a non-@Nullable component method"),
                    Objects.requireNonNull(component.appComponent.printerRepository(), "Cannot return null from a non-@Nullable component method"));
        }

        @Override
        public boolean useAlternateInterval() {
            return active;
        }

        @Override
        public boolean updateWidget(Widget widget) {
            // Resets both completion flags so this cycle renders only after its own job load and
            // frame fetch finish.
            profileLoaded = webcamLoaded = active = false;
            if (null == widget) {
                cancelAlarm();
                return false;
            }
            Log.d(getLogTag(), "Starting updateProfiles for widget " + widgetId);
            if (null == widget.printerId) {
                return false;
            }
            printerProfile = config.findById(widget.printerId);
            if (null == printerProfile) {
                return false;
            }
            // With the webcam disabled, the widget is rendered at once, with no loads started, and
            // shows the disabled overlay.
            if (!printerProfile.webcamEnabled) {
                Log.d(getLogTag(), "Webcam disabled for printer " + printerProfile.name);
                renderWidget();
                return false;
            }
            SubComponent session = settings.createPrinterComponent(this, printerProfile);
            profileLoader.load(new ProfileCallback(), session);
            // Runs alongside the job load; the fetch callback or its reader thread marks the
            // webcam side done.
            webcamFetcher.execute(new WebcamFetchCallback(), printerProfile);
            return true;
        }

        /**
         * Synchronized because it can be called from the frame-reader thread as well as from the
         * callbacks, and it reads and clears previewBitmap.
         */
        public synchronized void renderWidget() {
            Log.d(getLogTag(), "Updating widget " + widgetId + " for printer " + printerProfile.name);
            active = printerStatus != null && (printerStatus.isPrinting() || printerStatus.isPaused());
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.widget_webcam);
            setClickListeners(views);
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            views.setTextViewText(R.id.widget_update_time, dateFormat.format(new Date()));
            // The disabled overlay is hidden when the webcam is enabled and shown otherwise.
            views.setViewVisibility(R.id.widget_webcam_disabled, printerProfile.webcamEnabled ? View.GONE: View.VISIBLE);

            if (previewBitmap != null) {

                Matrix m = new Matrix();
                float rotate;
                // Maps the stored rotation setting to degrees: 1 → 90, 2 → 180, 3 → 270, and 0 or
                // any other value → no rotation.
                switch (printerProfile.webcamRotate) {
                    case 0:
                    default:
                        rotate = 0;
                        break;
                    case 1:
                        rotate = 90;
                        break;
                    case 2:
                        rotate = 180;
                        break;
                    case 3:
                        rotate = 270;
                        break;
                }
                m.postRotate(rotate);
                // The mirror is applied after the rotation, so for setting 1 with flip on, the
                // frame is turned 90° and then reflected left to right.
                if (printerProfile.webcamFlipHorizontal) {
                    m.postScale(-1, 1);
                }
                // Builds a transformed, filtered copy of the full frame and replaces the field
                // with it.
                previewBitmap = Bitmap.createBitmap(previewBitmap, 0, 0, previewBitmap.getWidth(), previewBitmap.getHeight(), m, true);

                views.setImageViewBitmap(R.id.webcam_preview, previewBitmap);
                // Cleared after use, so a later cycle whose fetch fails does not show an old
                // frame.
                previewBitmap = null;
            }

            AppWidgetManager manager = AppWidgetManager.getInstance(this);
            manager.updateAppWidget(widgetId, views);

            refreshWidget();
        }

        public final class ProfileCallback implements CommandTask.TaskCallback {
            @Override
            public void onSuccess(Object oAppComponent) {
                printerStatus = (PrintJob) oAppComponent;
                profileLoaded = true;
                if (webcamLoaded) {
                    renderWidget();
                }
            }

            @Override
            public void onFailure(Exception e, Object oAppComponent) {
                printerStatus = new PrintJob();
                profileLoaded = true;
                if (webcamLoaded) {
                    renderWidget();
                }
            }
        }

        public final class WebcamFetchCallback implements GetMjpegStream.ConnectErrorCallback {
            /**
             * Gives WebcamFetchThread access to the service's fields and its render method.
             */
            final WebcamWidgetUpdateService service = WebcamWidgetUpdateService.this;

            @Override
            public void onError(Exception e) {
                webcamLoaded = true;
                if (profileLoaded) {
                    renderWidget();
                }
            }

            @Override
            public void onResult(MjpegFrameReader oStream) {
                // The frame is read on a separate thread; that thread sets webcamLoaded and may
                // trigger the render.
                new WebcamFetchThread(this, (MjpegFrameReader)oStream).start();
            }
        }

}
