package app.control;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import androidx.preference.SwitchPreference;

import com.dorberix.octoremote.R;

/*
Handles the button presses for the dialogs on the Settings screen.
 */
public final class SettingsDialogListener implements DialogInterface.OnClickListener {

    public final SettingsFragment fragment;
    public final int dialogType;   // 0 - data limit warning, anything else - clear all app data

    public SettingsDialogListener(SettingsFragment settingsFragment, int type) {
        dialogType = type;
        fragment = settingsFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The pressed button is ignored, so every button of a dialog triggers the same action.
        switch (dialogType) {

            // On the data limit warning, keep the pref switched on, remember the "don't show again" choice and close the dialog
            case 0 -> {
                ((SwitchPreference) fragment.findPreference(fragment.getString(R.string.pref_limit_data))).setChecked(true);
                // A checked box means the limit data warning is turned off for later.
                CheckBox checkBox = fragment.limitDataDialog.findViewById(R.id.limit_data_checkbox);
                if (checkBox.isChecked()) {
                    SharedPreferences.Editor editor = fragment.preferences.edit();
                    editor.putBoolean(fragment.getString(R.string.pref_show_limit_data_warning), false);
                    editor.apply();
                }
                fragment.limitDataDialog.dismiss();
            }

            // Clear all app data
            default -> fragment.backgroundTaskRunner.execute(fragment.new DeleteCallback(), (Activity) fragment.context);
        }
    }
}
