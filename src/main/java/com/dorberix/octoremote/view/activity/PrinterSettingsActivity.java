package com.dorberix.octoremote.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dorberix.octoremote.R;

import app.control.PrinterSettingsFragment;
import app.ui.activity.BaseActivity;

import databinding.ToolbarHolder;

/**
 * Edits one saved printer, whose id comes in the extra com.dorberix.PRINTER_ID (see
 * IntentHelper.openPrinterSettings and the settings' printer list). PrinterSettingsFragment titles
 * the toolbar with the printer's name.
 */
public class PrinterSettingsActivity extends BaseActivity {

    public ToolbarHolder binding;
    public PrinterSettingsFragment settingsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeAndLocale();

        binding = ToolbarHolder.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingsFragment = (PrinterSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (settingsFragment == null) {
            settingsFragment = new PrinterSettingsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, settingsFragment).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The certificate file is picked through this activity (SslCertDialog), so its result is
        // handed to the page. The page's own requests (the printer image) reach it through the
        // fragment's result registry, whose request codes lie above 0xffff.
        if (requestCode <= 0xffff && settingsFragment != null) {
            settingsFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Opened from the main screen, back returns to it; from the settings list, to that list.
        if (getConnectionService().returnToMain(this)) {
            finish();
        } else {
            super.onBackPressed();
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
