/*
 * Footer card of the file list showing a free-space value; the constructor binds the single text
 * child and rounds the card, and applyCornerRadius can change the top corners later.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;

import app.util2.ViewShortcutUtils;
import databinding.CardFilesFooterBinding;

public class FreeSpaceViewHolder extends RecyclerView.ViewHolder {
    public final View view;
    public final CardFilesFooterBinding binding;

    /**
     * The bottom corners always use the full radius; the top uses the full radius only when
     * firstItem is true and the small radius otherwise.
     */
    public void applyCornerRadius(boolean firstItem) {
        float top = this.view.getResources().getDimension(firstItem ? R.dimen.card_corner_radius : R.dimen.card_corner_radius_small);
        float bottom = this.view.getResources().getDimension(R.dimen.card_corner_radius);
        MaterialCardView materialCardView = this.binding.card;
        ViewShortcutUtils.setCardCornerRadius(materialCardView, top, bottom);
    }

    public FreeSpaceViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        // The item view must itself be the card; it fills both the root and card slots of the
        // binding.
        MaterialCardView materialCardView = (MaterialCardView) itemView;
        TextView freeSpaceValue = (TextView) ViewBindings.findChildViewById(itemView, R.id.free_space_value);
        if (freeSpaceValue == null) {
            String resourceName = itemView.getResources().getResourceName(R.id.free_space_value);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = new CardFilesFooterBinding(materialCardView, materialCardView, freeSpaceValue);
        applyCornerRadius(false);
    }
}
