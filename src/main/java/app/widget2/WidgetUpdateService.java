/*
 * A base service that refreshes home-screen widgets one at a time from a queue of start intents,
 * each carrying a widget id as its data URI. onStartCommand enqueues an intent and starts
 * processing only once. processNextIntent looks up the widget, stamps its update time and hands it
 * to the subclass's updateWidget. After each widget, an inexact repeating alarm is set to start
 * the service again for that widget, and the service stops itself when the queue drains.
 * Subclasses supply the log tag, the choice between the widget's two refresh intervals, and the
 * update work itself.
 */
package app.widget2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import java.util.Date;
import java.util.LinkedList;

import app.db.Widget;
import helper.PreferenceHelper;
import app.repository3.PrinterRepository;
import app.repository3.WidgetRepository;
import app.util2.ViewShortcutUtils;

public abstract class WidgetUpdateService extends Service {

  public PrinterRepository config;
  /**
   * Holds the id of the widget being processed, parsed from the current intent. cancelAlarm and
   * setClickListeners read it.
   */
  public int widgetId;
  public Widget currentWidget;
  public PreferenceHelper settings;
  public LinkedList<Intent> pendingIntents;
  /**
   * Set once draining has begun, so later start commands only enqueue their intent.
   */
  public boolean started;
  public WidgetRepository widgetRepository;

  public WidgetUpdateService() {
    started = false;
  }

  public abstract String getLogTag();

  public abstract boolean useAlternateInterval();

  /**
   * Return false when the update finished synchronously. On true, nothing here reschedules or
   * moves on, so refreshWidget must be called later or the queue stalls.
   */
  public abstract boolean updateWidget(Widget widget);

  public void cancelAlarm() {
    AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
    Intent intentService = new Intent(getApplicationContext(), getClass());
    // Uses the same component, data and request code as scheduleAlarm, so the cancel targets this
    // widget's alarm.
    intentService.setData(Uri.parse(String.valueOf(widgetId)));
    PendingIntent pendingIntent = ViewShortcutUtils.createServiceIntent(getApplicationContext(), widgetId, intentService);

    if (alarmManager != null)
      alarmManager.cancel(pendingIntent);
  }

  public void refreshWidget() {
    Log.d(getLogTag(), String.format("Widget %d updated", widgetId));
    scheduleAlarm();
    processNextIntent();
  }

  @Override
  public void onCreate() {
    Log.d(getLogTag(), "Service started");
    App.from(this).appComponent.inject(this);
    pendingIntents = new LinkedList<>();
  }

  @Override
  public void onDestroy() {
    Log.d(getLogTag(), "Service destroyed");
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    pendingIntents.offer(intent);

    if (!started) {
      started = true;
      processNextIntent();
    }

    // Not sticky, so a killed service is not restarted with a null intent. The alarms start it
    // again instead.
    return START_NOT_STICKY;
  }

  public final void processNextIntent() {
    if (pendingIntents.isEmpty()) {
      stopSelf();
      return;
    }
    Intent intent = pendingIntents.poll();
    try {
      // The data string is the widget id in decimal, such as "42". On a parse failure, widgetId
      // keeps the value from the previous intent.
      widgetId = Integer.parseInt(intent.getDataString());
    } catch (NumberFormatException exception) {
      Log.e(getLogTag(), "Invalid widget id " + widgetId);
    }

    Log.d(getLogTag(), "Processing intent for widget " + widgetId);

    currentWidget = widgetRepository.findWidget(widgetId);
    // An unknown widget id gets its alarm cancelled, and the next queued intent is taken.
    if (currentWidget == null) {
      cancelAlarm();
      processNextIntent();
      return;
    }

    currentWidget.lastUpdated = new Date().getTime();

    // On synchronous completion this reschedules and moves on. A true result leaves both steps to
    // refreshWidget.
    if (!updateWidget(currentWidget)) {
      scheduleAlarm();
      processNextIntent();
    }
  }

  public final void scheduleAlarm() {
    Context context = getApplicationContext();
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);

    long minutes;
    if (useAlternateInterval()) {
      minutes = currentWidget.printingRefreshInterval;
    } else {
      minutes = currentWidget.refreshInterval;
    }

    // Converts minutes to milliseconds; for example, 15 gives 900000. The first run comes one
    // interval from now, and ELAPSED_REALTIME alarms do not wake a sleeping device.
    long interval = minutes * 60 * 1000;
    Intent intentService = new Intent(context, getClass());
    intentService.setData(Uri.parse(String.valueOf(currentWidget.id)));
    PendingIntent pendingIntent = ViewShortcutUtils.createServiceIntent(context, currentWidget.id.intValue(), intentService);

    alarmManager.setInexactRepeating(
        AlarmManager.ELAPSED_REALTIME,
        SystemClock.elapsedRealtime() + interval,
        interval,
        pendingIntent
    );
  }

  public void setClickListeners(RemoteViews widgetContent) {
    Log.d(getLogTag(), "Setting click listeners for widget " + widgetId);
    Context context = getApplicationContext();
    Intent intentService = new Intent(context, MainActivity.class);
    // The widget is looked up again so the activity intent can carry its printer id. If the widget
    // is not found, the intent has no data.
    Widget currentWidget = widgetRepository.findWidget(widgetId);
    if (currentWidget != null)
      intentService.setData(Uri.parse(String.valueOf(currentWidget.printerId)));
    // FLAG_IMMUTABLE is added only from API 23 onward.
    PendingIntent intentPrevious = PendingIntent.getActivity(
            context,
            0,
            intentService,
            0 | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
    widgetContent.setOnClickPendingIntent(R.id.widget_root, intentPrevious);

    // Also set the refresh button
    Intent serviceIntent = new Intent(context, getClass());
    serviceIntent.setData(Uri.parse(String.valueOf(widgetId)));

    // A refresh tap starts this service with the widget id as data, following the same path as an
    // alarm.
    PendingIntent refreshIntent = ViewShortcutUtils.createServiceIntent(
            context,
            0,
            serviceIntent);

    widgetContent.setOnClickPendingIntent(R.id.button_refresh, refreshIntent);
  }
}
