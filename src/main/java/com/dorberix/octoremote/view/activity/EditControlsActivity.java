/*
 * Builds the custom-controls editor under a toolbar that serves as the action bar, with an up
 * arrow and the edit_controls title. On first creation it places an EditControlsFragment in the
 * fragment container, and the up arrow calls onBackPressed, as the back key does.
 */
package com.dorberix.octoremote.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorberix.octoremote.R;

import app.control.EditControlsFragment;
import app.ui.activity.BaseActivity;

import databinding.ToolbarHolder;

/**
 * The custom-controls editor (opened from the settings, the main screen and the control page):
 * hosts EditControlsFragment, a framework fragment.
 */
public class EditControlsActivity extends BaseActivity {

    public ToolbarHolder binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeAndLocale();

        binding = ToolbarHolder.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.toolbar.setTitle(R.string.edit_controls);

        if (savedInstanceState == null) {
            // Goes through the framework fragment manager rather than the support one because the
            // fragment is a framework fragment. On recreation this is skipped, since that manager
            // brings the fragment back itself.
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, new EditControlsFragment()).commit();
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
