/*
 * Connects the webcam home-screen widget to the shared base provider by naming its update service,
 * log tag and initial stored record.
 */
package com.dorberix.octoremote.widget.provider;

import android.content.Context;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.widget.service.WebcamWidgetUpdateService;

import app.widget.BaseWidgetProvider;
import app.db.Widget;

public class WebcamWidgetProvider extends BaseWidgetProvider {

    @Override
    public Class getServiceClass() {
        return WebcamWidgetUpdateService.class;
    }

    @Override
    public String getTag() {
        return "WebcamWidgetProvider";
    }

    @Override
    public Widget createWidgetState(Context context, Long printerId) {
        // Same shape as the state widget's record, but with the webcam type string and the fixed
        // numbers 170 and 125.
        return new Widget(printerId, context.getString(R.string.widget_type_webcam), 170, 125);
    }
}
