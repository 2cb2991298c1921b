/*
 * Long-press version of the website opener: it requires the AboutConfiguration singleton and opens
 * the library's websiteUrl in a viewer app.
 */
package app.ui.about;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.config.AboutConfiguration;

import java.util.Objects;

public class LinkLongClickListener implements View.OnLongClickListener {

    public final GCodeClickListener licenseItem;
    public final Context context;

    public LinkLongClickListener(GCodeClickListener licenseItem, Context context) {
        this.licenseItem = licenseItem;
        this.context = context;
    }

    @Override
    public boolean onLongClick(View v) {
        Objects.requireNonNull(AboutConfiguration.getInstance());
        String openUrl = licenseItem.library.websiteUrl;
        // Launch failures are swallowed, so nothing visible happens when no app handles the URI.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl)));
        } catch (Exception ex) {
            //we couldn't open this link
        }
        // Returns true whether or not the launch worked, so the long press is always consumed.
        return true;
    }

}
