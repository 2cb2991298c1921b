/*
 * Handles long presses on the header icon by requiring the AboutConfiguration singleton. Returning
 * false leaves the long press unconsumed, so the view's normal handling continues.
 */
package app.ui.about;

import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

/**
 * the long-click-listener for the header icon
 */
public class IconLongClickListener implements View.OnLongClickListener {

    public IconLongClickListener(LicenseHeaderItem headerItem) {
    }

    @Override
    public boolean onLongClick(View v) {
        Objects.requireNonNull(AboutConfiguration.getInstance());
        return false;
    }
}
