package com.dorberix.octoremote.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorberix.octoremote.R;

import app.control.SettingsFragment;
import app.ui.activity.BaseActivity;

import databinding.ToolbarHolder;

/**
 * The app's settings (opened from the navigation drawer). SettingsFragment replaces its own page
 * here when the language changes, and recreates this activity when the theme changes.
 */
public class SettingsActivity extends BaseActivity {

    public ToolbarHolder binding;
    public SettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeAndLocale();

        binding = ToolbarHolder.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.toolbar.setTitle(R.string.settings_title);

        // After a recreate the fragment manager brings the page back by itself.
        settingsFragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (settingsFragment == null) {
            settingsFragment = new SettingsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, settingsFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
