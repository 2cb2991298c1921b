/*
 * Forwards a donate-button click to DonateDialogFragment.launchPurchase, picking the product id
 * from the variant fixed at construction.
 */
package app.dialogs;

import android.view.View;

public final class DonateClickListener implements View.OnClickListener {

    public final int variant;
    public final DonateDialogFragment dialog;

    public DonateClickListener(DonateDialogFragment donateDialogFragment, int i) {
        this.variant = i;
        this.dialog = donateDialogFragment;
    }

    @Override
    public final void onClick(View view) {
        // Variant 0 launches "donate_two" and 1 launches "donate_five". Any other value, such as
        // the 2 used by the fragment, launches "donate_ten".
        switch (this.variant) {
            case 0:
                DonateDialogFragment donateDialogFragment = this.dialog;
                int i = DonateDialogFragment.DEFAULT_STYLE;
                donateDialogFragment.launchPurchase("donate_two");
                return;
            case 1:
                DonateDialogFragment donateDialogFragment2 = this.dialog;
                int i2 = DonateDialogFragment.DEFAULT_STYLE;
                donateDialogFragment2.launchPurchase("donate_five");
                return;
            default:
                DonateDialogFragment donateDialogFragment3 = this.dialog;
                int i3 = DonateDialogFragment.DEFAULT_STYLE;
                donateDialogFragment3.launchPurchase("donate_ten");
                return;
        }
    }
}
