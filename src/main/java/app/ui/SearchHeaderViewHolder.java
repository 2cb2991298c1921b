/*
 * Holds the header row above the file list. The constructor looks up the card, search field, sort
 * and expand controls and no-files views, builds the binding, rounds the card, and creates the
 * sort dialog and storage options popup. Its buttons get FileActionClickListener with codes 0 to
 * 3, which read this holder's dialog, menu, binding, searchVisible flag and presenter, so those
 * fields are state shared between the holder and its listeners.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;

import app.util2.ViewShortcutUtils;
import databinding.SearchHeaderBinding;
import menu.OverflowMenuListener;
import ui.control.DialogClickListener;

public class SearchHeaderViewHolder extends RecyclerView.ViewHolder {

    /**
     * Lists the sort_modes array entries and reports picks to a DialogClickListener bound to this
     * holder.
     */
    public AlertDialog sortDialog;
    public SearchHeaderBinding binding;
    /**
     * Not set by the constructor; it must be assigned, and be a FilesAdapter, before the listeners
     * that cast it run.
     */
    public FilePresenter presenter;
    /**
     * Starts true and is flipped by the expand button's listener, which passes it to
     * animateExpand.
     */
    public boolean searchVisible = true;
    public PopupMenu popupMenu;
    public final View view;
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Passing true sets the files layout to GONE (8) and false sets it to VISIBLE (0).
     */
    public void setFilesVisible(boolean visible) {
        binding.filesLayout.setVisibility(visible ? 8 : 0);
    }

    /**
     * Expanding rotates the icon back to 0 degrees and shows the container; collapsing rotates it
     * to -180 and sets the container GONE. Only the rotation is animated, the visibility changes
     * at once.
     */
    public final void animateExpand(ImageView expandIcon, View container, boolean isExpanding) {
        int visibility = isExpanding ? 0 : 8;
        float rotation = isExpanding ? 0.0f : -180.0f;
        expandIcon.animate().rotation(rotation);
        container.setVisibility(visibility);
    }

    public SearchHeaderViewHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        // The first child view that cannot be found is reported after this block.
        int id;
        missingView:
        {
            // id is updated before each lookup so that, after a break, it holds the id of the view
            // that was not found.
            id = R.id.card;
            MaterialCardView card = (MaterialCardView) ViewBindings.findChildViewById(itemView, id);
            if (card == null) break missingView;
            id = R.id.clear_search_button;
            ImageView clearSearchButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (clearSearchButton == null) break missingView;
            id = R.id.collapsing_layout;
            LinearLayout collapsingLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (collapsingLayout == null) break missingView;
            id = R.id.expand_button;
            ImageView expandButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (expandButton == null) break missingView;
            id = R.id.files_layout;
            LinearLayout filesLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, id);
            if (filesLayout == null) break missingView;
            id = R.id.no_files_card;
            MaterialCardView noFilesCard = (MaterialCardView) ViewBindings.findChildViewById(itemView, id);
            if (noFilesCard == null) break missingView;
            id = R.id.no_files_label;
            TextView noFilesLabel = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (noFilesLabel == null) break missingView;
            id = R.id.sd_options_button;
            ImageView sdOptionsButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (sdOptionsButton == null) break missingView;
            id = R.id.search_edit_text;
            EditText searchEditText = (EditText) ViewBindings.findChildViewById(itemView, id);
            if (searchEditText == null) break missingView;
            id = R.id.search_ripple;
            FrameLayout searchRipple = (FrameLayout) ViewBindings.findChildViewById(itemView, id);
            if (searchRipple == null) break missingView;
            id = R.id.sort_button;
            ImageView sortButton = (ImageView) ViewBindings.findChildViewById(itemView, id);
            if (sortButton == null) break missingView;
            id = R.id.sort_label;
            TextView sortLabel = (TextView) ViewBindings.findChildViewById(itemView, id);
            if (sortLabel == null) break missingView;

            // The item view is cast to LinearLayout for the binding's root, so another root type
            // throws here.
            this.binding = new SearchHeaderBinding((LinearLayout) itemView, card, clearSearchButton,
                    collapsingLayout, expandButton, filesLayout, noFilesCard, noFilesLabel,
                    sdOptionsButton, searchEditText, searchRipple, sortButton, sortLabel);
            // Full radius on top and the small radius below, the opposite of the free-space
            // footer's default.
            float top = itemView.getResources().getDimension(R.dimen.card_corner_radius);
            float bottom = itemView.getResources().getDimension(R.dimen.card_corner_radius_small);
            MaterialCardView materialCardView = this.binding.card;
            ViewShortcutUtils.setCardCornerRadius(materialCardView, top, bottom);
            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
            String title = itemView.getResources().getString(R.string.sort_by);
            builder.setTitle(title);
            builder.setItems(R.array.sort_modes, new DialogClickListener(this));
            this.sortDialog = builder.create();

            // Gravity 0 leaves the popup's placement to the menu's default relative to its anchor.
            this.popupMenu = new PopupMenu(itemView.getContext(), this.binding.sdOptionsButton, 0);
            // The popup_menu_sd_options_not_ready menu is inflated into it, and item clicks go to
            // an OverflowMenuListener on this holder.
            this.popupMenu.getMenuInflater().inflate(R.menu.popup_menu_sd_options_not_ready, this.popupMenu.getMenu());
            this.popupMenu.setOnMenuItemClickListener(new OverflowMenuListener(this));
            SearchHeaderViewHolder searchHeaderViewHolder = this;
            // Codes 0 to 3 match the cases in FileActionClickListener: sort dialog, header toggle,
            // clearing the search, and the popup via its default case.
            this.binding.sortButton.setOnClickListener(new FileActionClickListener(searchHeaderViewHolder, 0));
            this.binding.expandButton.setOnClickListener(new FileActionClickListener(this, 1));
            this.binding.clearSearchButton.setOnClickListener(new FileActionClickListener(this, 2));
            // The search ripple gets the shared listener, so its clicks change nothing.
            this.binding.searchRipple.setOnClickListener(EmptyClickListener.INSTANCE);
            this.binding.sdOptionsButton.setOnClickListener(new FileActionClickListener(this, 3));
            return;
        }
        String resourceName = itemView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public interface FilePresenter {
    }
}
