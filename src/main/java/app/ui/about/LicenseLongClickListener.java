package app.ui.about;

import android.content.Context;
import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

/**
 * the long-click-listener which defines the action, which should be performed if the library item
 * is long-clicked
 */
public class LicenseLongClickListener implements View.OnLongClickListener {

    public final GCodeClickListener licenseItem;
    public final Context context;

    public LicenseLongClickListener(GCodeClickListener licenseItem, Context context) {
        this.licenseItem = licenseItem;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        // Throws NullPointerException before anything opens if no AboutConfiguration instance
        // exists.
        Objects.requireNonNull(AboutConfiguration.getInstance());
        GCodeClickListener.openLicense(licenseItem, context, licenseItem.settings, licenseItem.library);
        // Consumes the long click, so no further handler sees it.
        return true;
    }

}
