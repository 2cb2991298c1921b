/*
 * Carries the files header card's views as final fields set once in the constructor: the search
 * field with its clear button and ripple, the sort and SD options buttons, the expand button and
 * collapsingLayout, and the no-files card with its label. It keeps no state, so whoever builds it
 * sets visibility and text on these views directly.
 */
package databinding;

import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of layout card_files_header, looked up by SearchHeaderViewHolder.
 */
public final class SearchHeaderBinding {
    /**
     * rootView is a LinearLayout and card a separate MaterialCardView; card styling calls need
     * card, since rootView lacks the card API.
     */
    public final LinearLayout rootView;
    public final MaterialCardView card;
    public final ImageView clearSearchButton;
    public final LinearLayout collapsingLayout;
    public final ImageView expandButton;
    public final LinearLayout filesLayout;
    public final MaterialCardView noFilesCard;
    public final TextView noFilesLabel;
    public final ImageView sdOptionsButton;
    public final EditText searchEditText;
    public final FrameLayout searchRipple;
    public final ImageView sortButton;
    public final TextView sortLabel;

    /**
     * Thirteen parameters with four ImageView and three LinearLayout among them; keep arguments in
     * field order, as a swap of two of one type still compiles.
     */
    public SearchHeaderBinding(LinearLayout rootView, MaterialCardView card, ImageView clearSearchButton,
            LinearLayout collapsingLayout, ImageView expandButton, LinearLayout filesLayout,
            MaterialCardView noFilesCard, TextView noFilesLabel, ImageView sdOptionsButton,
            EditText searchEditText, FrameLayout searchRipple, ImageView sortButton, TextView sortLabel) {
        this.rootView = rootView;
        this.card = card;
        this.clearSearchButton = clearSearchButton;
        this.collapsingLayout = collapsingLayout;
        this.expandButton = expandButton;
        this.filesLayout = filesLayout;
        this.noFilesCard = noFilesCard;
        this.noFilesLabel = noFilesLabel;
        this.sdOptionsButton = sdOptionsButton;
        this.searchEditText = searchEditText;
        this.searchRipple = searchRipple;
        this.sortButton = sortButton;
        this.sortLabel = sortLabel;
    }
}
