/*
 * Builds the about preference screen from XML and prepares the changelog and feedback dialogs that
 * AboutPreferenceListener later shows. Feedback, donate and version clicks go to that listener
 * with codes 2, 0 and 1, and the open-source entry opens a libraries activity. The version summary
 * comes from the package manager, trying the release package first and then the debug package. If
 * the fragment's view already exists, the fragment container's height is set to the summed row
 * heights plus dividers.
 */
package control;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.LibrariesActivity;

import app.dialogs.DonateDialogFragment;
import app.dialogs.FeedbackDialog;
import ui.control.DialogClickListener;

public class AboutFragment extends PreferenceFragmentCompat {

    /**
     * Flag 0 asks getPackageInfo for no extra package details.
     */
    public static final int DEFAULT_FLAG = 0;

    /**
     * These dialogs and the donate tag are read by AboutPreferenceListener when a preference is
     * clicked.
     */
    public Dialog easterEggDialog;
    public DonateDialogFragment donateFragment;
    public String donateTag = "DONATE_DIALOG";
    public Dialog changelogDialog;

    @Override
    public void onCreatePreferences(final Bundle bundle, final String s) {
        setPreferencesFromResource(R.xml.about, s);
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(R.string.changelog);
        builder.setBackground(ContextCompat.getDrawable(requireActivity(), R.drawable.bg_dialog));
        builder.setView(R.layout.dialog_changelog);
        builder.setPositiveButton(R.string.action_ok, new DialogClickListener(this));
        changelogDialog = builder.create();
        this.easterEggDialog = new FeedbackDialog(requireActivity());
        findPreference(getString(R.string.pref_about_feedback)).setOnPreferenceClickListener(new AboutPreferenceListener(this, 2));
        findPreference(getString(R.string.pref_about_donate)).setOnPreferenceClickListener(new AboutPreferenceListener(this, 0));
        final Intent intent = new Intent(requireActivity(), LibrariesActivity.class);
        findPreference(getString(R.string.pref_about_open_source)).setIntent(intent);
        try {
            final String versionName = requireActivity().getPackageManager().getPackageInfo("com.dorberix.octoremote", DEFAULT_FLAG).versionName;
            findPreference(getString(R.string.pref_about_version)).setSummary(versionName);
        } catch (final PackageManager.NameNotFoundException notFound) {
            // If neither package is installed, the version summary stays unset and only a debug
            // log is written.
            try {
                final String versionName = requireActivity().getPackageManager().getPackageInfo("com.dorberix.octoremote.debug", DEFAULT_FLAG).versionName;
                findPreference(getString(R.string.pref_about_version)).setSummary(versionName);
            } catch (PackageManager.NameNotFoundException debugNotFound) {
                Log.d("AboutFragment", "Version name not found");
            }
        }
        // The version click listener is set whether or not a version name was found.
        findPreference(getString(R.string.pref_about_version)).setOnPreferenceClickListener(new AboutPreferenceListener(this, 1));

        // getView may still be null during onCreatePreferences, in which case the sizing below is
        // skipped.
        View v = getView();
        if (v != null) {
            ListView listView = v.findViewById(android.R.id.list);
            Adapter listAdapter = listView.getAdapter();

            if (listAdapter == null) {
                return;
            }
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) passes unspecified specs, so each row reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            FrameLayout fragmentContainer = requireActivity().findViewById(R.id.fragment_container);
            ViewGroup.LayoutParams params = fragmentContainer.getLayoutParams();
            // One divider is counted per row; for example, 4 rows of 48 px with 1 px dividers give
            // 192 + 4 = 196.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
            fragmentContainer.setLayoutParams(params);
        }
    }
}
