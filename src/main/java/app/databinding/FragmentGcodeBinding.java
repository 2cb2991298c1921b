/*
 * Stores the settings card's views as passed, one final field per view; TimelapseClickListener
 * reads them by field to validate and build the timelapse config.
 */
package app.databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the timelapse settings card (config in layout fragment_timelapse_page), looked up by
 * TimelapseFragment: the mode, the interval (timed), the post-roll box (timed), frame rate and
 * post-roll, the retraction z-hop (on z change) and the save button.
 */
public final class FragmentGcodeBinding {
    public final MaterialCardView rootView;
    public final MaterialCardView configCard;
    public final LinearLayout configLayout;
    /**
     * Each numeric setting has an EditText and a TextInputLayout, and frame rate, interval and
     * retraction also have a LinearLayout row; TimelapseClickListener sets its errors on the
     * EditText, not on the TextInputLayout.
     */
    public final TextInputEditText frameRateEdit;
    public final LinearLayout frameRateLayout;
    public final TextInputLayout frameRateTextLayout;
    /**
     * Parsed with Integer.parseInt, and only in timed mode.
     */
    public final TextInputEditText intervalEdit;
    public final LinearLayout intervalLayout;
    public final TextInputLayout intervalTextLayout;
    /**
     * Its selected position is the mode: 0 off, 1 timed, 2 z-change; TimelapseClickListener reads
     * it before validation and again before parsing.
     */
    public final Spinner modeSpinner;
    /**
     * When checked, post-roll is required and parsed in timed mode; z-change needs post-roll
     * regardless of this box.
     */
    public final CheckBox postRollCheckBox;
    public final TextInputEditText postRollEditText;
    public final TextInputLayout postRollTextLayout;
    /**
     * The only field parsed as a float, e.g. "0.4"; the other numeric fields go through
     * Integer.parseInt.
     */
    public final TextInputEditText retractionEdit;
    public final LinearLayout retractionLayout;
    public final TextInputLayout retractionTextLayout;
    public final MaterialButton saveConfigButton;
    public final TextView textView2;

    public FragmentGcodeBinding(MaterialCardView rootView, MaterialCardView configCard, LinearLayout configLayout,
            TextInputEditText frameRateEdit, LinearLayout frameRateLayout, TextInputLayout frameRateTextLayout,
            TextInputEditText intervalEdit, LinearLayout intervalLayout, TextInputLayout intervalTextLayout,
            Spinner modeSpinner, CheckBox postRollCheckBox, TextInputEditText postRollEditText,
            TextInputLayout postRollTextLayout, TextInputEditText retractionEdit, LinearLayout retractionLayout,
            TextInputLayout retractionTextLayout, MaterialButton saveConfigButton, TextView textView2) {
        this.rootView = rootView;
        this.configCard = configCard;
        this.configLayout = configLayout;
        this.frameRateEdit = frameRateEdit;
        this.frameRateLayout = frameRateLayout;
        this.frameRateTextLayout = frameRateTextLayout;
        this.intervalEdit = intervalEdit;
        this.intervalLayout = intervalLayout;
        this.intervalTextLayout = intervalTextLayout;
        this.modeSpinner = modeSpinner;
        this.postRollCheckBox = postRollCheckBox;
        this.postRollEditText = postRollEditText;
        this.postRollTextLayout = postRollTextLayout;
        this.retractionEdit = retractionEdit;
        this.retractionLayout = retractionLayout;
        this.retractionTextLayout = retractionTextLayout;
        this.saveConfigButton = saveConfigButton;
        this.textView2 = textView2;
    }
}
