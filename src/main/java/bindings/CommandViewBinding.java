/*
 * Holds the views of one timelapse row as final fields, which the constructor fills as passed,
 * with no null checks.
 */
package bindings;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Views of layout timelapse_item, looked up by TimelapseAdapter: one rendered timelapse with its
 * name, date, size, download progress and the download and delete buttons.
 */
public final class CommandViewBinding {
    public final MaterialCardView rootView;
    public final MaterialCardView card;
    public final TextView dateLabel;
    /**
     * deleteButton and downloadButton are both ImageView and come in that order in the
     * constructor, so swapping them still compiles without any error.
     */
    public final ImageView deleteButton;
    public final ImageView downloadButton;
    /**
     * downloadProgress is a ProgressWheel from the materialish progress library. It is the only
     * field whose type comes from neither the platform nor Material.
     */
    public final ProgressWheel downloadProgress;
    public final TextView nameLabel;
    public final TextView sizeLabel;
    public final LinearLayout timelapseButtonContainer;

    public CommandViewBinding(MaterialCardView rootView, MaterialCardView card, TextView dateLabel,
            ImageView deleteButton, ImageView downloadButton, ProgressWheel downloadProgress, TextView nameLabel,
            TextView sizeLabel, LinearLayout timelapseButtonContainer) {
        this.rootView = rootView;
        this.card = card;
        this.dateLabel = dateLabel;
        this.deleteButton = deleteButton;
        this.downloadButton = downloadButton;
        this.downloadProgress = downloadProgress;
        this.nameLabel = nameLabel;
        this.sizeLabel = sizeLabel;
        this.timelapseButtonContainer = timelapseButtonContainer;
    }
}
