/*
 * Connects the printer-state home-screen widget to the shared base provider. It names the service
 * that refreshes the widget and the log tag, and it builds the stored record for a newly placed
 * widget. When the host reports new size options, it swaps two labels between their short and full
 * wording.
 */
package com.dorberix.octoremote.widget.provider;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.widget.service.StateWidgetUpdateService;

import app.widget.BaseWidgetProvider;
import app.db.Widget;

public class StateWidgetProvider extends BaseWidgetProvider {

    @Override
    public Class getServiceClass() {
        return StateWidgetUpdateService.class;
    }

    @Override
    public String getTag() {
        return "StateWidgetProvider";
    }

    @Override
    public Widget createWidgetState(Context context, Long printerId) {
        // The record holds the printer id, the localized type string for this widget kind, and the
        // two fixed numbers 170 and 180.
        return new Widget(printerId, context.getString(R.string.widget_type_state), 170, 180);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_state);
        // For example, a reported minimum width of 200 is below 245, so the shorter label is
        // shown; a width of 245 or more gets the full label.
        if (newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) < 245) {
            views.setTextViewText(R.id.state_total_print_time_label, context.getString(R.string.approx_print_time_label_short));
        } else {
            views.setTextViewText(R.id.state_total_print_time_label, context.getString(R.string.approx_print_time_label));
        }
        // This label follows the reported minimum height: 180 gives the short text, and 190 or
        // more gives the full text.
        if (newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT) < 190) {
            views.setTextViewText(R.id.print_time_left_label, context.getString(R.string.print_time_left_label_short));
        } else {
            views.setTextViewText(R.id.print_time_left_label, context.getString(R.string.print_time_left_label));
        }
        // A partial update changes only these two labels and keeps the other displayed fields.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
    }
}
