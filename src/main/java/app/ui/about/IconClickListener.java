/*
 * Handles taps on the header icon by requiring the AboutConfiguration singleton to exist. A
 * missing instance throws NullPointerException.
 */
package app.ui.about;

import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

/**
 * the click-listener for the header icon
 */
public class IconClickListener implements View.OnClickListener {

    public IconClickListener(LicenseHeaderItem headerItem) {
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(AboutConfiguration.getInstance());
    }
}
