/*
 * Lists the strings of the open_source_libraries array, one plain row each, under a toolbar titled
 * open_source_title. No fragment is involved: the ListView is built in code and dropped into the
 * shared layout's fragment container, and the up arrow leads to onBackPressed.
 */
package com.dorberix.octoremote.view.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorberix.octoremote.R;

import app.ui.activity.BaseActivity;

import databinding.ToolbarHolder;

/**
 * The About screen's open source entry: the libraries the app is built with and their licences.
 */
public class LibrariesActivity extends BaseActivity {

    /**
     * Set once in onCreate; its fragmentContainer serves only as the parent of the list built
     * there.
     */
    public ToolbarHolder binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyThemeAndLocale();

        binding = ToolbarHolder.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        binding.toolbar.setTitle(R.string.open_source_title);

        ListView list = new ListView(this);
        // Rows use the platform's single-text layout, so each array entry shows as its whole
        // string, in array order.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.open_source_libraries)));
        binding.fragmentContainer.addView(list);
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
