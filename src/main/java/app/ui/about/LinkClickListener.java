/*
 * Opens the held library's website in a viewer app when tapped, after requiring the
 * AboutConfiguration singleton.
 */
package app.ui.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

public class LinkClickListener implements View.OnClickListener {

    public final GCodeClickListener licenseItem;
    public final Context context;

    public LinkClickListener(GCodeClickListener licenseItem, Context context) {
        this.licenseItem = licenseItem;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(AboutConfiguration.getInstance());
        // Only websiteUrl is used here, with no fallback, unlike the license link listeners.
        String openUrl = licenseItem.library.websiteUrl;
        // Any exception from parsing or launching, such as no matching app, is swallowed, so the
        // tap does nothing visible.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
        } catch (Exception ex) {
            //we couldn't open this link
        }
    }

}
