package control;

import androidx.fragment.app.a_2;
import androidx.fragment.app.c0_2;
import androidx.preference.Preference;

import app.dialogs.DonateDialogFragment;

/**
 * Click listener for the preferences of AboutFragment
 */
public final class AboutPreferenceListener implements Preference.e_2 {

    public final AboutFragment fragment;
    public final int action;

    public AboutPreferenceListener(final AboutFragment fragment,
                                   final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final boolean f(final Preference preference) {
        switch (action) {
            case 0:
                final c0_2 fm = fragment.A;
                a_2 transaction = new a_2(fm);
                // Reuses a dialog already registered under donateTag rather than creating a second
                // one.
                DonateDialogFragment current = (DonateDialogFragment) fm.I(fragment.donateTag);
                if (current != null) {
                    fragment.donateFragment = current;
                } else {
                    fragment.donateFragment = new DonateDialogFragment();
                }
                DonateDialogFragment donateFragment = fragment.donateFragment;
                final String donateTag = fragment.donateTag;
                donateFragment.p0 = false;
                donateFragment.q0 = true;
                transaction.g(0, donateFragment, donateTag, 1);
                fragment.donateFragment.o0 = false;
                fragment.donateFragment.k0_3 = transaction.e();
                break;
            case 1:
                fragment.changelogDialog.show();
                break;
            default:
                fragment.easterEggDialog.show();
                break;
        }
        // Only actions 0 and 1 report the click as handled.
        return action == 0 || action == 1;
    }
}
