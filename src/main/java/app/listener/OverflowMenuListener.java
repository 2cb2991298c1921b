package app.listener;

import androidx.preference.Preference;

import app.control.SettingsFragment;
import app.dialogs.HelpDialog;

/**
 * The settings' "help" entry: opens the same help dialog as the welcome and main screens.
 */
public final class OverflowMenuListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment fragment;

    public OverflowMenuListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        new HelpDialog(fragment.requireActivity()).show();
        return true;
    }
}
