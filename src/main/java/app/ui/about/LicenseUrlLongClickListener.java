/*
 * Long-press version of the license link opener: it requires the AboutConfiguration singleton,
 * then opens the library's license link in a viewer app.
 */
package app.ui.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

public class LicenseUrlLongClickListener implements View.OnLongClickListener {

    public final GCodeClickListener licenseItem;
    public final Context context;

    public LicenseUrlLongClickListener(GCodeClickListener licenseItem, Context context) {
        this.licenseItem = licenseItem;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        Objects.requireNonNull(AboutConfiguration.getInstance());
        // Uses licenseUrl unless it is null, and only then fallbackUrl.
        String openUrl = licenseItem.library.licenseUrl != null ? licenseItem.library.licenseUrl : licenseItem.library.fallbackUrl;
        // A failed activity start is swallowed, so the long press produces no visible result.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
        } catch (Exception ex) {
            //we couldn't open this link
        }
        // Returns true even when opening failed, so the long press is always consumed.
        return true;
    }

}
