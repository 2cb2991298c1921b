package databinding;

import android.widget.Button;
import android.widget.ScrollView;

/**
 * Views of layout dialog_donate (DonateDialogFragment): firstButton is donate_five, secondButton
 * donate_ten and thirdButton donate_two, in the order the fragment hands them over.
 */
public final class DialogDonateBinding {
    public final ScrollView rootView;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;

    public DialogDonateBinding(ScrollView rootView, Button firstButton, Button secondButton, Button thirdButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }
}
