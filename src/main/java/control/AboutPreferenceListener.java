/*
 * One listener class serves three About preferences, chosen by its action code. Code 0 shows the
 * donate dialog, code 1 the changelog dialog, and any other code the feedback dialog. The dialogs
 * and the donate tag are read from the owning AboutFragment.
 */
package control;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

import app.dialogs.DonateDialogFragment;

/**
 * Click listener for the preferences of AboutFragment
 */
public final class AboutPreferenceListener implements Preference.OnPreferenceClickListener {

    public final AboutFragment fragment;
    public final int action;

    public AboutPreferenceListener(final AboutFragment fragment,
                                   final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference) {
        switch (action) {
            case 0:
                final FragmentManager fm = fragment.getParentFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                DonateDialogFragment current = (DonateDialogFragment) fm.findFragmentByTag(fragment.donateTag);
                // An existing donate dialog under the tag is removed in the same transaction and
                // shown again, so only one instance is ever attached.
                if (current != null) {
                    transaction.remove(current);
                    fragment.donateFragment = current;
                } else {
                    fragment.donateFragment = new DonateDialogFragment();
                }
                DonateDialogFragment donateFragment = fragment.donateFragment;
                final String donateTag = fragment.donateTag;
                donateFragment.show(transaction, donateTag);
                break;
            case 1:
                fragment.changelogDialog.show();
                break;
            default:
                fragment.easterEggDialog.show();
                break;
        }
        // The click counts as handled for the donate and changelog codes only; other codes return
        // false after showing the feedback dialog.
        return action == 0 || action == 1;
    }
}
