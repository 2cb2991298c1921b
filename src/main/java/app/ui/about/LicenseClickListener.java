package app.ui.about;

import android.content.Context;
import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

/**
 * the click-listener which defines the action, which should be performed if the library item
 * is clicked
 */
public class LicenseClickListener implements View.OnClickListener {

    public final GCodeClickListener licenseItem;
    public final Context context;

    public LicenseClickListener(GCodeClickListener licenseItem, Context context) {
        this.licenseItem = licenseItem;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Throws NullPointerException before anything opens if no AboutConfiguration instance
        // exists.
        Objects.requireNonNull(AboutConfiguration.getInstance());
        // Passes the item together with its own settings and library, all read at click time.
        GCodeClickListener.openLicense(licenseItem, context, licenseItem.settings, licenseItem.library);
    }

}
