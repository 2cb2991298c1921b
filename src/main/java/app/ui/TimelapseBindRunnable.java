package app.ui;

import app.control.TimelapseFragment;
import app.files.TimelapseAdapter;
import timelapse.ModeSetting;

/**
 * Puts the timelapses that the server reported into the timelapse page's list, in the sort mode
 * chosen; posted on the list once the page shows the new settings.
 */
public final class TimelapseBindRunnable implements Runnable {
    public final TimelapseFragment page;
    public final ModeSetting config;

    public TimelapseBindRunnable(TimelapseFragment page, ModeSetting config) {
        this.page = page;
        this.config = config;
    }

    @Override
    public void run() {
        TimelapseAdapter adapter = page.controller.timelapseAdapter;
        adapter.timelapses.clear();
        adapter.timelapses.addAll(config.files);
        adapter.sortItems();
    }
}
