/*
 * Shows the widget settings fragment under a toolbar for an existing widget. The fragment is
 * created and placed in the container only on a fresh start. onStart reads a long widget ID from
 * the intent and loads it into the fragment. Back and the toolbar home button both go through
 * onBackPressed, which navigates up when connectionService.returnToMain returns false.
 */
package com.dorberix.octoremote.view.activity;

import androidx.core.app.NavUtils;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dorberix.octoremote.R;

import app.ui.activity.BaseActivity;

import databinding.ToolbarHolder;

import app.control.WidgetSettingsFragment;

public class WidgetSettingsActivity extends BaseActivity {

    public ToolbarHolder binding;
    public WidgetSettingsFragment settingsFragment;

    @Override
    public void onBackPressed() {
        // Navigation up to the parent activity happens only when returnToMain reports false.
        if(!connectionService.returnToMain(this)) {
            NavUtils.navigateUpFromSameTask(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applyThemeAndLocale();

        binding = ToolbarHolder.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is set up only on a fresh start.
        if(savedInstanceState == null)
        {
            settingsFragment = new WidgetSettingsFragment();

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, settingsFragment);
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's home arrow reuses the back logic, so both paths leave the same way.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Stays 0 when the intent has no extras or lacks the key.
        long widgetId = 0;
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
            widgetId = bundle.getLong("com.dorberix.WIDGET_ID", 0L);
        // the fragment is only created on a fresh start, not when state is restored
        if (settingsFragment != null) {
            // The long is narrowed to an int, so values outside int range wrap; for example, 2^32
            // + 5 becomes 5.
            settingsFragment.loadWidget((int)widgetId);
        }
    }
}
