/*
 * Refreshes a printer-state widget in two steps. updateWidget looks up the widget's printer and
 * starts two asynchronous loads: the current print job and the timelapse mode. Each callback
 * stores its result and sets its own flag. Whichever callback finishes second calls renderWidget,
 * which fills the layout and pushes it to the AppWidgetManager. The flags, the loaded data and
 * updating are instance fields shared by the callbacks and the static render method.
 */
package com.dorberix.octoremote.widget.service;

import android.appwidget.AppWidgetManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorberix.octoremote.R;

import app.component.ComponentImpl;
import app.component.SubComponent;
import app.ui.util.FormatUtils;
import printing.PrintJob;
import app.job.JobStatusRepository;
import app.mapper.TimelapseMapper;
import model.Printer;
import task.CommandTask;
import timelapse.ModeSetting;
import app.db.Widget;
import app.widget2.WidgetUpdateService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

public class StateWidgetUpdateService extends WidgetUpdateService {
        /**
         * Loads the print job; its result arrives in StatusCallback, which sets profileLoaded.
         */
        public JobStatusRepository profileLoader;
        public boolean statusLoaded;
        /**
         * Loads the timelapse mode; its result arrives in PrinterCallback, which sets
         * statusLoaded.
         */
        public JobStatusRepository statusLoader;
        public boolean profileLoaded;

        public Printer printerProfile;
        public PrintJob printerStatus;
        /**
         * True while the last rendered job was printing or paused. useAlternateInterval reports it
         * to the base class.
         */
        public boolean updating = false;
        public ModeSetting timelapseInfo;

        @Override
        public String getLogTag() {
            return "StateWidgetService";
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // The inherited settings object builds the component first. Only afterwards is the
            // field replaced by the preference helper from that component, so this line must stay
            // before the reassignment below.
            ComponentImpl component = (ComponentImpl) settings.create(this);
            widgetRepository = Objects.requireNonNull(component.appComponent.widgetRepository(), "Cannot return null from a non-@Nullable component method");
            config = Objects.requireNonNull(component.appComponent.printerRepository(), "Cannot return null from a non-@Nullable component method");
            settings = Objects.requireNonNull(component.appComponent.preferenceHelper(), "Cannot return null from a non-@Nullable component method");
            profileLoader = component.createSession();
            statusLoader = new JobStatusRepository(
                    Objects.requireNonNull(component.appComponent.taskExecutor(), "Cannot return null from a non-@Nullable component method"),
                    Objects.requireNonNull(component.appComponent.mainThreadHandler(), "Cannot return null from a non-@Nullable component method"),
                    Objects.requireNonNull(component.appComponent.requestState(), "Cannot return null from a non-@Nullable component method"),
                    new TimelapseMapper(Objects.requireNonNull(component.appComponent.context(), "Cannot return null from a non-@Nullable component method")));
        }

        @Override
        public boolean useAlternateInterval() {
            return updating;
        }

        @Override
        public boolean updateWidget(Widget widgetState) {
            // Clears both flags at the start of each cycle, so rendering waits for fresh results
            // from both loads rather than reusing the last cycle's completion.
            profileLoaded = statusLoaded = updating = false;
            // A missing widget record stops the repeating alarm, so no further updates are
            // scheduled for it.
            if (null == widgetState) {
                cancelAlarm();
                return false;
            }
            Log.d(getLogTag(), "Starting updateProfiles for widget " + widgetId);
            // Without a printer id or a matching printer, nothing is loaded and the widget is left
            // unchanged.
            if (null == widgetState.printerId) {
                return false;
            }
            printerProfile = config.findById(widgetState.printerId);
            if (null == printerProfile) {
                return false;
            }
            SubComponent session = settings.createPrinterComponent(this, printerProfile);
            // Both loads share one printer session and run concurrently; neither callback renders
            // until the other has finished.
            profileLoader.load(new StatusCallback(), session);
            statusLoader.load(new PrinterCallback(), session);
            return true;
        }


        public final class StatusCallback implements CommandTask.TaskCallback {
            @Override
            public void onSuccess(Object oAppComponent) {
                printerStatus = (PrintJob) oAppComponent;
                profileLoaded = true;
                if (statusLoaded) {
                    renderWidget(StateWidgetUpdateService.this);
                }
            }

            @Override
            public void onFailure(Exception e, Object oAppComponent) {
                // On failure an empty job is substituted, so the widget still renders with blank
                // job fields instead of waiting forever.
                printerStatus = new PrintJob();
                profileLoaded = true;
                if (statusLoaded) {
                    renderWidget(StateWidgetUpdateService.this);
                }
            }
        }

        public final class PrinterCallback implements CommandTask.TaskCallback {
            @Override
            public void onSuccess(Object oTimelapse) {
                timelapseInfo = (ModeSetting) oTimelapse;
                statusLoaded = true;
                if (profileLoaded) {
                    renderWidget(StateWidgetUpdateService.this);
                }
            }

            @Override
            public void onFailure(Exception e, Object oTimelapse) {
                // A null mode is passed on to FormatUtils.describeMode when the timelapse load
                // fails.
                timelapseInfo = null;
                statusLoaded = true;
                if (profileLoaded) {
                    renderWidget(StateWidgetUpdateService.this);
                }
            }
        }

        /**
         * Static, and it reaches every piece of state through the service argument. The callbacks
         * call it only after both flags are set.
         */
        public static void renderWidget(StateWidgetUpdateService service) {
            Log.d(service.getLogTag(), "Updating widget " + service.widgetId + " for printer " + service.printerProfile.name);
            // Computed here from the possibly null status, then computed again below once a null
            // status has been replaced by an empty job.
            service.updating = service.printerStatus != null && (service.printerStatus.isPrinting() || service.printerStatus.isPaused());

            RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.widget_state);
            service.setClickListeners(views);
            // Both labels are chosen from the stored widget width: below 245 the short
            // approximate-time label is used, and below 190 the short time-left label is used.
            if (service.currentWidget.width < 245) {
                views.setTextViewText(R.id.state_total_print_time_label, service.getString(R.string.approx_print_time_label_short));
            } else {
                views.setTextViewText(R.id.state_total_print_time_label, service.getString(R.string.approx_print_time_label));
            }
            if (service.currentWidget.width < 190) {
                views.setTextViewText(R.id.print_time_left_label, service.getString(R.string.print_time_left_label_short));
            } else {
                views.setTextViewText(R.id.print_time_left_label, service.getString(R.string.print_time_left_label));
            }
            // The title comes from a fresh repository lookup by the widget's printer id, not from
            // printerProfile.
            views.setTextViewText(R.id.widget_printer_title, service.config.findById(service.currentWidget.printerId).name);

            if (null == service.printerStatus) {
                service.printerStatus = new PrintJob();
            }

            service.updating = service.printerStatus.isPrinting() || service.printerStatus.isPaused();
            views.setTextViewText(R.id.state_text, service.printerStatus.state);
            views.setTextViewText(R.id.file_name, service.printerStatus.fileName);
            views.setTextViewText(R.id.total_print_time, service.printerStatus.estimatedPrintTime);
            views.setTextViewText(R.id.print_time, service.printerStatus.printTime);
            views.setTextViewText(R.id.print_time_left, service.printerStatus.printTimeLeft);
            views.setTextViewText(R.id.printed, service.printerStatus.bytesRatio);
            views.setTextViewText(R.id.timelapse, FormatUtils.describeMode(service, service.timelapseInfo));
            // The progress value is drawn against a fixed maximum of 100, as a determinate bar.
            views.setProgressBar(R.id.print_progress, 100, service.printerStatus.progress, false);

            // A 12-hour clock with AM/PM marker, e.g. 03:07 PM, shows when the widget was last
            // refreshed.
            SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm aa");
            views.setTextViewText(R.id.widget_update_time, dateFormat.format(new Date()));

            // A full update replaces every view in the widget. refreshWidget then runs the base
            // class's follow-up step.
            AppWidgetManager.getInstance(service).updateAppWidget(service.widgetId, views);
            service.refreshWidget();
        }
    }
