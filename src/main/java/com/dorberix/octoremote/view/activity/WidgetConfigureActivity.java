/*
 * Hosts a widget settings fragment as the configuration screen for a home-screen widget. onCreate
 * checks the layout's views and adds the fragment only if the container does not already hold one.
 * It then wires the toolbar and two buttons, reads the widget ID from the intent, and sets a
 * canceled result carrying that ID up front. onStart asks the fragment to load that widget, so
 * configureFragment must already be set by onCreate. Back cancels the widget's update alarm and
 * deletes its stored record before leaving.
 */
package com.dorberix.octoremote.view.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.widget.service.StateWidgetUpdateService;
import com.dorberix.octoremote.widget.service.WebcamWidgetUpdateService;

import app.ui.activity.BaseActivity;
import app.ui.activity.WidgetConfigureClickListener;

import androidx.viewbinding.ViewBindings;

import databinding.FeedbackBinding;

import app.control.WidgetSettingsFragment;

public class WidgetConfigureActivity extends BaseActivity {
    /**
     * The default result, set in onCreate so that leaving without confirming reports cancellation
     * to the widget host.
     */
    public static final int resultCanceled = Activity.RESULT_CANCELED;

    public FeedbackBinding binding;
    public WidgetSettingsFragment configureFragment;
    /**
     * Stays 0 when the intent has no extras. It becomes INVALID_APPWIDGET_ID when the extras lack
     * the key.
     */
    public int widgetId;

    @Override
    public void onBackPressed() {
        // delete widget data
        if(configureFragment.widget != null) {


            Class serviceClass;
            // Any type other than the state-widget string is treated as a webcam widget.
            if (configureFragment.widget.type.equals(configureFragment.getActivity().getString(R.string.widget_type_state))){
                serviceClass = StateWidgetUpdateService.class;
            }
            else {
                serviceClass = WebcamWidgetUpdateService.class;
            }
            AlarmManager alarmManager =
                    (AlarmManager) configureFragment.getActivity().getSystemService(Service.ALARM_SERVICE);
            Intent intent = new Intent(configureFragment.getActivity(), serviceClass);
            // AlarmManager.cancel only matches a PendingIntent equal to the scheduled one. That
            // means the same service class, the widget ID as data, and the same request code.
            intent.setData(Uri.parse(String.valueOf(configureFragment.widget.id)));
            // The long widget ID is narrowed to an int request code.
            PendingIntent pendingIntent =
                    app.util2.ViewShortcutUtils.createServiceIntent(
                            configureFragment.getActivity(),
                            (int)(long)configureFragment.widget.id,
                            intent);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }

            // The stored record is removed only after its alarm is cancelled.
            configureFragment.widgetRepository.removeWidget(configureFragment.widget);

        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applyThemeAndLocale();

        View view = getLayoutInflater().inflate(R.layout.activity_widget_configure, null, false);
        // The container lookup does not advance missingId beforehand; it is set in the else branch
        // only if that lookup fails.
        int missingId = R.id.cancel_button;
        Button cancelButton = (Button) ViewBindings.findChildViewById(view, R.id.cancel_button);
        if (cancelButton != null) {
            LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(view, R.id.container);
            if (container != null) {
                missingId = R.id.ok_button;
                Button okButton = (Button) ViewBindings.findChildViewById(view, R.id.ok_button);
                if (okButton != null) {
                    missingId = R.id.toolbar;
                    Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                    if (toolbar != null) {
                        LinearLayout root = (LinearLayout) view;
                        binding = new FeedbackBinding(root, cancelButton, container, okButton, toolbar);
                        setContentView(root);

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // After recreation the fragment manager restores the existing fragment
                        // into the container. Reusing it avoids adding a second copy on top.
                        configureFragment = (WidgetSettingsFragment) fragmentManager.findFragmentById(R.id.container);
                        if (configureFragment == null) {
                            configureFragment = new WidgetSettingsFragment();

                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(R.id.container, configureFragment);
                            transaction.commit();
                        }

                        setSupportActionBar((Toolbar) binding.toolbar);
                        ((Toolbar) binding.toolbar).setTitle(R.string.widget_configure_title);
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                        ((Button) binding.cancelButton).setOnClickListener(new WidgetConfigureClickListener(this, 0));
                        ((Button) binding.okButton).setOnClickListener(new WidgetConfigureClickListener(this, 1));

                        Bundle bundle = this.getIntent().getExtras();
                        if(bundle != null) {
                            widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
                        }
                        Intent resultValue = new Intent();
                        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                        // The canceled result with the widget ID is set before any user action.
                        // Backing out therefore tells the host not to add the widget, unless OK
                        // later replaces the result.
                        setResult(resultCanceled, resultValue);

                        Log.d("WidgetConfigureActivity", String.format("Activity created for widget %d", widgetId));
                        return;
                    }
                }
            } else {
                missingId = R.id.container;
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Runs on every start and needs configureFragment, which onCreate always assigns when it
        // returns normally.
        configureFragment.loadWidget(widgetId);
    }
}
