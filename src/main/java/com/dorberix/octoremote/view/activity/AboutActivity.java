/*
 * Builds the About screen under a toolbar layout that serves as the action bar, with an up arrow
 * and the about title. On first creation it places an AboutFragment in the fragment container, and
 * the up arrow calls onBackPressed, as the back key does.
 */
package com.dorberix.octoremote.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorberix.octoremote.R;

import app.ui.activity.BaseActivity;
import control.AboutFragment;

import databinding.ToolbarHolder;

/**
 * The About screen (opened from the settings): hosts AboutFragment, which sizes the fragment
 * container to its list.
 */
public class AboutActivity extends BaseActivity {

    public ToolbarHolder binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeAndLocale();

        binding = ToolbarHolder.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.toolbar.setTitle(R.string.about_title);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing AboutFragment itself, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new AboutFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
