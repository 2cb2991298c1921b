package viewholder;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * The webcam part of the control page: the card the player goes into and the notice shown while
 * the printer's webcam is off.
 */
public final class WebcamCardBinding {
    public final LinearLayout rootView;
    public final MaterialCardView webcamCard;
    public final LinearLayout webcamDisabledLayout;
    public final TextView webcamSettings;

    public WebcamCardBinding(LinearLayout rootView, MaterialCardView webcamCard, LinearLayout webcamDisabledLayout,
            TextView webcamSettings) {
        this.rootView = rootView;
        this.webcamCard = webcamCard;
        this.webcamDisabledLayout = webcamDisabledLayout;
        this.webcamSettings = webcamSettings;
    }
}
