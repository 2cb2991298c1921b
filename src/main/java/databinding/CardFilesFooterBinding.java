package databinding;

import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of layout card_files_footer: the card, which is also the root, and the free-space text.
 */
public final class CardFilesFooterBinding {
    public final MaterialCardView rootView;
    public final MaterialCardView card;
    public final TextView freeSpaceValue;

    public CardFilesFooterBinding(MaterialCardView rootView, MaterialCardView card, TextView freeSpaceValue) {
        this.rootView = rootView;
        this.card = card;
        this.freeSpaceValue = freeSpaceValue;
    }
}
