/*
 * Keeps the widget registry in step with app-widget host events. A resize stores the new minimum
 * width and height on the saved Widget. A deletion removes the record and cancels that widget's
 * alarm for the update service. An update creates and saves state for unknown ids and restarts the
 * service for known ones. Subclasses supply the log tag, the service class and the initial Widget,
 * and each callback injects the registry through the App's appComponent if it is not yet set.
 */
package app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.dorberix.octoremote.App;

import app.db.Widget;
import app.repository3.WidgetRepository;
import app.util2.ViewShortcutUtils;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    public WidgetRepository registry;

    public abstract String getTag();

    public abstract Class getServiceClass();

    public abstract Widget createWidgetState(Context context, Long id);

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The registry is injected on first use by any callback, since the system creates the
        // provider without it; every later line relies on it being set.
        if (registry == null) {
            App app = (App) context.getApplicationContext();
            app.appComponent.inject(this);
        }

        // Ids with no stored record are ignored.
        Widget mHueWidget = registry.findWidget(appWidgetId);
        if (mHueWidget == null) return;

        // Bundle.getInt returns 0 when a key is missing, so absent sizes are stored as 0.
        mHueWidget.width = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        mHueWidget.height = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        // Saves the new size through the DAO, because the Widget was changed in place.
        registry.widgetDao.update(mHueWidget);
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (registry == null) {
            App app = (App) context.getApplicationContext();
            app.appComponent.inject(this);
        }

        for (int deleted : appWidgetIds) {
            Log.d(getTag(), "Deleting widget " + deleted);

            // Removes the stored record for each deleted id, then cancels that id's scheduled
            // update.
            Widget widget = registry.findWidget(deleted);

            registry.removeWidget(widget);

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            Intent updateServiceIntent = new Intent(context, getServiceClass());
            // Putting the widget id in the data makes each widget's intent distinct;
            // AlarmManager.cancel matches pending intents by intent equality, and that includes
            // the data.
            updateServiceIntent.setData(Uri.parse(String.valueOf(deleted)));

            PendingIntent pendingUpdate = ViewShortcutUtils.createServiceIntent(context, deleted, updateServiceIntent);

            if (alarmManager != null) alarmManager.cancel(pendingUpdate);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d(getTag(), "WidgetProvider onUpdate called");

        if (registry == null) {
            App app = (App) context.getApplicationContext();
            app.appComponent.inject(this);
        }

        for (int updated : appWidgetIds) {
            Log.d(getTag(), "onUpdate widget " + updated);

            // see if widget registry has id
            // if yes, restart service
            // if no, create state + save in registry
            if (registry.findWidget(updated) == null) {
                // Unknown ids get fresh state, added both to the in-memory list and through the
                // DAO, so later findWidget calls and restarts can find it.
                Widget widget = createWidgetState(context, (long) updated);

                registry.widgets.add(widget);
                registry.widgetDao.insert(widget);

            } else {
                // restart service
                Intent mStartIntent = new Intent(context, getServiceClass());
                mStartIntent.setData(Uri.parse(String.valueOf(updated)));

                try {
                    // startService throws IllegalStateException when the app may not start a
                    // background service; in that case the restart is skipped and only logged.
                    context.startService(mStartIntent);
                } catch (IllegalStateException ise) {
                    Log.d(getTag(), "Blocked from starting updateProfiles service");
                }
            }

        }
    }
}
