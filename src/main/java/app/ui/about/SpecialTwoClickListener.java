/*
 * Shows the header item's second special description in a dialog when its button is tapped. The
 * text is taken from headerItem.info at click time, and the AboutConfiguration singleton must
 * exist or the click throws NullPointerException.
 */
package app.ui.about;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.config.AboutConfiguration;

import java.util.Objects;

public class SpecialTwoClickListener implements View.OnClickListener {

    public final LicenseHeaderItem headerItem;
    public final Context context;

    public SpecialTwoClickListener(LicenseHeaderItem headerItem, Context context) {
        this.headerItem = headerItem;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Objects.requireNonNull(AboutConfiguration.getInstance());
        if (!TextUtils.isEmpty(headerItem.info.special2Description)) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                // The HTML-parsed description becomes the dialog message. Nothing is shown when
                // the description is null or empty, and any dialog failure is swallowed.
                builder.setMessage(Html.fromHtml(headerItem.info.special2Description));
                builder.create().show();
            } catch (Exception ex) {
                //the dialog couldn't be shown
            }
        }
    }
}
