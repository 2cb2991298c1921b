/*
 * Holds direct references to the views of one print-job card, so a holder can reach each view
 * through a field instead of looking it up again. The constructor only copies each argument into
 * the field of the same name. Because the fields are final, the set of views is fixed once the
 * binding is built. Nothing is checked, so a null argument is stored as null.
 */
package app.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of layout card_state, looked up by PrintJobViewHolder.
 */
public final class PrintJobBinding {
    /**
     * The card's outermost view; the other fields are views inside it.
     */
    public final LinearLayout rootView;
    public final MaterialButton cancelButton;
    public final MaterialCardView cardviewStatusState;
    public final TextView feedbackLabel;
    public final LinearLayout feedbackLayout;
    public final TextView feedbackNegative;
    public final TextView feedbackPositive;
    public final TextView fileName;
    /**
     * Like cancelButton, this is a MaterialButton; printButton, restartButton and resumeButton are
     * plain Button. A caller changing the layout must keep these declared types in step with it.
     */
    public final MaterialButton pauseButton;
    public final Button printButton;
    public final ProgressBar printProgress;
    public final TextView printTime;
    public final TextView printTimeLeft;
    public final TextView printed;
    public final Button restartButton;
    public final Button resumeButton;
    public final TextView stateText;
    public final ImageView thumbnail;
    public final LinearLayout thumbnailLayout;
    public final TextView timelapse;
    public final TextView totalPrintTime;
    public final TextView uploaded;
    public final TextView user;

    /**
     * Parameters come in the same order as the fields. Several neighbours share a type, for
     * example printTime and printTimeLeft are both TextView. A swapped pair would still compile
     * but would bind each name to the other's view, so callers must keep this order exactly.
     */
    public PrintJobBinding(LinearLayout rootView, MaterialButton cancelButton,
            MaterialCardView cardviewStatusState, TextView feedbackLabel, LinearLayout feedbackLayout,
            TextView feedbackNegative, TextView feedbackPositive, TextView fileName,
            MaterialButton pauseButton, Button printButton, ProgressBar printProgress, TextView printTime,
            TextView printTimeLeft, TextView printed, Button restartButton, Button resumeButton,
            TextView stateText, ImageView thumbnail, LinearLayout thumbnailLayout, TextView timelapse,
            TextView totalPrintTime, TextView uploaded, TextView user) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.cardviewStatusState = cardviewStatusState;
        this.feedbackLabel = feedbackLabel;
        this.feedbackLayout = feedbackLayout;
        this.feedbackNegative = feedbackNegative;
        this.feedbackPositive = feedbackPositive;
        this.fileName = fileName;
        this.pauseButton = pauseButton;
        this.printButton = printButton;
        this.printProgress = printProgress;
        this.printTime = printTime;
        this.printTimeLeft = printTimeLeft;
        this.printed = printed;
        this.restartButton = restartButton;
        this.resumeButton = resumeButton;
        this.stateText = stateText;
        this.thumbnail = thumbnail;
        this.thumbnailLayout = thumbnailLayout;
        this.timelapse = timelapse;
        this.totalPrintTime = totalPrintTime;
        this.uploaded = uploaded;
        this.user = user;
    }
}
