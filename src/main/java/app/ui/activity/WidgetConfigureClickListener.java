/*
 * Handles the buttons of the widget configuration screen. Action 0 backs out through
 * onBackPressed. Any other action finishes the setup: it pushes an initial layout to the widget,
 * returns RESULT_OK with the widget id, starts that widget type's update service and closes the
 * activity. One type string picks both the layout and the service, and any type other than the
 * state type counts as a webcam widget.
 */
package app.ui.activity;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.WidgetConfigureActivity;
import com.dorberix.octoremote.widget.service.StateWidgetUpdateService;
import com.dorberix.octoremote.widget.service.WebcamWidgetUpdateService;

import java.util.Objects;

public final class WidgetConfigureClickListener implements View.OnClickListener {
	public final int action;
	public final WidgetConfigureActivity activity;

	public WidgetConfigureClickListener(WidgetConfigureActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0: {
				WidgetConfigureActivity activity = this.activity;
				final int resultCanceled = WidgetConfigureActivity.resultCanceled;
				activity.onBackPressed();
				return;
			}
			default: {
				WidgetConfigureActivity activity = this.activity;
				final int resultCanceled = WidgetConfigureActivity.resultCanceled;
				Objects.requireNonNull(activity);
				// It is the responsibility of the configuration activity to update the app widget
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
				String widgetType = activity.configureFragment.widget.type;
				// A state widget gets R.layout.widget_state and every other type gets the webcam
				// layout.
				int layoutId = widgetType.equals(activity.getString(R.string.widget_type_state)) ? R.layout.widget_state : R.layout.widget_webcam;
				RemoteViews views = new RemoteViews(activity.getPackageName(), layoutId);
				// Pushes the bare layout to the widget id right away. The service started below
				// takes over the updates.
				appWidgetManager.updateAppWidget(activity.widgetId, views);
				
				// Make sure we pass back the original appWidgetId
				final Intent resultValue = new Intent();
				resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId);
				// The result is set before finish so the widget host receives RESULT_OK along with
				// the id.
				activity.setResult(Activity.RESULT_OK, resultValue);
				//use class based on type and start service
				Class<?> cls = widgetType.equals(activity.getString(R.string.widget_type_state)) ? StateWidgetUpdateService.class : WebcamWidgetUpdateService.class;
				Intent I = new Intent(activity, cls);
				// Puts the widget id into the intent data as a string, for example "42", so each
				// widget's intent has its own data.
				I.setData(Uri.parse(String.valueOf(activity.widgetId)));
				activity.startService(I);
				
				// Finishing only after the result is set and the service is started delivers both.
				activity.finish();
			}
		}
	}
}
