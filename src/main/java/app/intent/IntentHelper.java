/*
 * Stateless helpers that build Android intents and start them at once: a feedback email, document
 * and image pickers, printer settings, the store listing, plain URLs, the welcome screen, and a
 * return to the main screen. openPrinterSettings writes the PARENT_ACTIVITY extra with the value
 * "MainActivity". returnToMain reads that same extra from the current activity's intent, so a
 * settings screen opened through openPrinterSettings navigates back to MainActivity.
 */
package app.intent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

import androidx.fragment.app.Fragment;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.activity.PrinterSettingsActivity;
import com.dorberix.octoremote.view.activity.WelcomeActivity;

public class IntentHelper
{
    public void sendFeedbackEmail(Context context, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // The subject is appended as given, with no encoding before Uri.parse.
        String emailUri = "mailto:" + context.getString(R.string.email_address)
                + "?subject=" + subject;
        emailIntent.setData(Uri.parse(emailUri));

        try {
            context.startActivity(emailIntent);
        }
        catch(ActivityNotFoundException e) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.no_email_client_error_title)
                    .setMessage(R.string.no_email_client_error_desc)
                    .show();
        }
    }

    public void openDocumentPicker(Activity activity, int resultCode)
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");

        // EXTRA_INITIAL_URI exists only from API 26. It asks the picker to open in the Downloads
        // folder of primary external storage, and older versions open wherever the picker chooses.
        if(Build.VERSION.SDK_INT >= 26) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, DocumentsContract.buildDocumentUri(
                    "com.android.externalstorage.documents", "primary:" + Environment.DIRECTORY_DOWNLOADS));
        }

        // The second argument is used as the request code that comes back in onActivityResult.
        activity.startActivityForResult(intent, resultCode);
    }

    public void startImagePicker(Fragment fragment, int requestCode)
    {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    public void openPrinterSettings(Context context, long printerId, String settingPosition) {
        Intent intent = new Intent(context, PrinterSettingsActivity.class);
        intent.putExtra("com.dorberix.PRINTER_ID", printerId);
        intent.putExtra("com.dorberix.PARENT_ACTIVITY", "MainActivity");

        // The setting position is optional; when it is null, the extra is left out entirely.
        if(settingPosition != null) {
            intent.putExtra("com.dorberix.SETTING_POSITION", settingPosition);
        }
        context.startActivity(intent);
    }

    public void rateApp(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // These flags open the store listing as a separate document task that is kept out of
        // history, so returning leaves the listing behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        }
        catch(ActivityNotFoundException e) {
            openUrl(context, "http://play.google.com/store/apps/details?id=" + context.getPackageName());
        }
    }

    public void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void openWelcomeScreen(Context context) {
        Intent intent = new Intent(context, WelcomeActivity.class);

        // When started from MainActivity, NEW_TASK with CLEAR_TASK removes the existing
        // activities, leaving the welcome screen as the only one.
        if(context instanceof MainActivity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    public boolean returnToMain(Activity context) {
        // equals is called on the literal, so a missing extra gives null and the method returns
        // false without throwing.
        if("MainActivity".equals(context.getIntent().getStringExtra("com.dorberix.PARENT_ACTIVITY"))) {
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP brings an existing MainActivity forward and finishes the activities above
            // it, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

            return true;
        }

        return false;
    }
}
