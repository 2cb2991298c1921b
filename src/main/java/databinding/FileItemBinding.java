/*
 * Holds the views of one file card as final fields, set from constructor arguments in field order;
 * the binding looks nothing up. It mixes platform views with a Material card, a progress wheel
 * from the materialish-progress library and the app's own ResizingImageView for the thumbnail.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorberix.octoremote.view.component.ResizingImageView;
import com.google.android.material.card.MaterialCardView;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * Views of layout file_item, looked up by FileViewHolder. The root is passed twice, as rootView and as parentLayout.
 */
public final class FileItemBinding {
    public final LinearLayout rootView;
    public final View bottomSpace;
    public final MaterialCardView card;
    public final LinearLayout collapsingLayout;
    public final ImageView deleteButton;
    public final ImageView downloadButton;
    /**
     * downloadProgress is a ProgressWheel, not a platform ProgressBar, so its methods come from
     * that library.
     */
    public final ProgressWheel downloadProgress;
    public final TextView estimatedPrintTime;
    public final ImageView expandButton;
    public final LinearLayout expandedLayout;
    public final TextView filament;
    public final LinearLayout fileButtonContainer;
    /**
     * The only field named apart from its argument: it takes fileName.
     */
    public final TextView nameLabel;
    public final LinearLayout fileTitle;
    public final ImageView folderIcon;
    /**
     * lastPrintTime and lastPrinted are two separate TextViews from adjacent arguments of one
     * type, easy to swap by mistake.
     */
    public final TextView lastPrintTime;
    public final TextView lastPrinted;
    public final ImageView loadAndPrintButton;
    public final ImageView loadButton;
    public final TextView modelSize;
    public final ImageView moveButton;
    public final LinearLayout parentLayout;
    public final TextView size;
    public final LinearLayout sizeLayout;
    public final ImageView sliceButton;
    /**
     * The thumbnail is the app's ResizingImageView; any resizing is done in that class, not here.
     */
    public final ResizingImageView thumbnail;
    public final RelativeLayout titleLayout;
    public final TextView uploaded;
    public final LinearLayout uploadedLayout;

    /**
     * Twenty-nine views. Many neighbouring arguments share a type (ImageView, TextView,
     * LinearLayout), so only the caller's order keeps each view in its right field.
     */
    public FileItemBinding(LinearLayout rootView, View bottomSpace, MaterialCardView card,
            LinearLayout collapsingLayout, ImageView deleteButton, ImageView downloadButton,
            ProgressWheel downloadProgress, TextView estimatedPrintTime, ImageView expandButton,
            LinearLayout expandedLayout, TextView filament, LinearLayout fileButtonContainer,
            TextView fileName, LinearLayout fileTitle, ImageView folderIcon, TextView lastPrintTime,
            TextView lastPrinted, ImageView loadAndPrintButton, ImageView loadButton, TextView modelSize,
            ImageView moveButton, LinearLayout parentLayout, TextView size, LinearLayout sizeLayout,
            ImageView sliceButton, ResizingImageView thumbnail, RelativeLayout titleLayout,
            TextView uploaded, LinearLayout uploadedLayout) {
        // Plain assignments with no null checks, so a view the caller could not find leaves its
        // field null.
        this.rootView = rootView;
        this.bottomSpace = bottomSpace;
        this.card = card;
        this.collapsingLayout = collapsingLayout;
        this.deleteButton = deleteButton;
        this.downloadButton = downloadButton;
        this.downloadProgress = downloadProgress;
        this.estimatedPrintTime = estimatedPrintTime;
        this.expandButton = expandButton;
        this.expandedLayout = expandedLayout;
        this.filament = filament;
        this.fileButtonContainer = fileButtonContainer;
        this.nameLabel = fileName;
        this.fileTitle = fileTitle;
        this.folderIcon = folderIcon;
        this.lastPrintTime = lastPrintTime;
        this.lastPrinted = lastPrinted;
        this.loadAndPrintButton = loadAndPrintButton;
        this.loadButton = loadButton;
        this.modelSize = modelSize;
        this.moveButton = moveButton;
        this.parentLayout = parentLayout;
        this.size = size;
        this.sizeLayout = sizeLayout;
        this.sliceButton = sliceButton;
        this.thumbnail = thumbnail;
        this.titleLayout = titleLayout;
        this.uploaded = uploaded;
        this.uploadedLayout = uploadedLayout;
    }
}
