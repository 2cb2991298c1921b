/*
 * Opens the license link of the held item's library in a viewer app when tapped, after requiring
 * the AboutConfiguration singleton.
 */
package app.ui.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

public class LicenseUrlClickListener implements View.OnClickListener {

    public final GCodeClickListener licenseItem;
    public final Context context;

    public LicenseUrlClickListener(GCodeClickListener licenseItem, Context context) {
        this.licenseItem = licenseItem;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(AboutConfiguration.getInstance());
        // Uses licenseUrl unless it is null, and only then fallbackUrl; an empty licenseUrl is
        // still used.
        String openUrl = licenseItem.library.licenseUrl != null ? licenseItem.library.licenseUrl : licenseItem.library.fallbackUrl;
        // Any failure to start the view intent, such as no app able to handle the URI, is
        // swallowed, so the tap simply has no effect.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
        } catch (Exception ex) {
            //we couldn't open this link
        }
    }

}
