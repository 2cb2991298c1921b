package com.dorberix.octoremote.view.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorberix.octoremote.R;

import app.control.AddPrinterFragment;
import app.ui.activity.BaseActivity;

/**
 * Adds another printer (opened from the navigation drawer): the add-printer form on its own, with
 * its own save button. Saving finishes it and returns to the main screen.
 */
public class AddPrinterActivity extends BaseActivity {

    public AddPrinterFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeAndLocale();
        setContentView(R.layout.activity_add_printer);
        // Titled by the activity's label (the manifest); the form hides its own title here.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fragment = (AddPrinterFragment) getSupportFragmentManager().findFragmentById(R.id.add_printer_container);
        if (fragment == null) {
            fragment = new AddPrinterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.add_printer_container, fragment).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The presenter asks through the activity, so the form gets the answer from here, as on
        // the welcome screen.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
