package app.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.octoremote.view.component.FitHeightListView;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of the timelapse list (file in layout fragment_timelapse_page), looked up by
 * TimelapseFragment: the list card with its sort button, the list, and the card shown when there
 * is no timelapse.
 */
public final class DialogFactoryModule {
    public final LinearLayout rootView;
    public final MaterialCardView noFilesCard;
    public final MaterialCardView filesCard;
    public final FitHeightListView filesList;
    public final TextView noFilesLabel;
    public final ImageView sortButton;

    public DialogFactoryModule(LinearLayout rootView, MaterialCardView noFilesCard, MaterialCardView filesCard,
            FitHeightListView filesList, TextView noFilesLabel, ImageView sortButton) {
        this.rootView = rootView;
        this.noFilesCard = noFilesCard;
        this.filesCard = filesCard;
        this.filesList = filesList;
        this.noFilesLabel = noFilesLabel;
        this.sortButton = sortButton;
    }
}
