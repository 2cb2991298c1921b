/*
 * Holds the views of the control page's print head card so that its readers can reach them as
 * typed fields. Every field is final and public and is set once by the constructor. The
 * constructor stores each argument as given and checks nothing, so a null argument stays null in
 * its field.
 */
package binding;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * The print head card of the control page: jog arrows, home buttons, step buttons and feed rate.
 */
public final class HeadViews {
    public final MaterialCardView rootView;
    public final MaterialCardView head;
    public final SeekBar feedRateSeekBar;
    public final ImageView homeXy;
    public final ImageView homeZ;
    /**
     * The four jog rate buttons share the type MaterialButton with setFeedRateButton. Their
     * constructor order is hundred, one, ten, tenth, which is not sorted by size.
     */
    public final MaterialButton jogRateHundred;
    public final MaterialButton jogRateOne;
    public final MaterialButton jogRateTen;
    public final MaterialButton jogRateTenth;
    /**
     * The six jog arrows are all ImageView, as are homeXy, homeZ and printHeadOverflow. Passing
     * two of them in the wrong order still compiles, and the mistake only shows up when a listener
     * lands on the wrong view.
     */
    public final ImageView jogXLeft;
    public final ImageView jogXRight;
    public final ImageView jogYDown;
    public final ImageView jogYUp;
    public final ImageView jogZDown;
    public final ImageView jogZUp;
    public final TextView labelXy;
    public final TextView labelZ;
    public final ImageView printHeadOverflow;
    public final MaterialButton setFeedRateButton;

    public HeadViews(MaterialCardView rootView, MaterialCardView head, SeekBar feedRateSeekBar, ImageView homeXy,
            ImageView homeZ, MaterialButton jogRateHundred, MaterialButton jogRateOne, MaterialButton jogRateTen,
            MaterialButton jogRateTenth, ImageView jogXLeft, ImageView jogXRight, ImageView jogYDown,
            ImageView jogYUp, ImageView jogZDown, ImageView jogZUp, TextView labelXy, TextView labelZ,
            ImageView printHeadOverflow, MaterialButton setFeedRateButton) {
        this.rootView = rootView;
        this.head = head;
        this.feedRateSeekBar = feedRateSeekBar;
        this.homeXy = homeXy;
        this.homeZ = homeZ;
        this.jogRateHundred = jogRateHundred;
        this.jogRateOne = jogRateOne;
        this.jogRateTen = jogRateTen;
        this.jogRateTenth = jogRateTenth;
        this.jogXLeft = jogXLeft;
        this.jogXRight = jogXRight;
        this.jogYDown = jogYDown;
        this.jogYUp = jogYUp;
        this.jogZDown = jogZDown;
        this.jogZUp = jogZUp;
        this.labelXy = labelXy;
        this.labelZ = labelZ;
        this.printHeadOverflow = printHeadOverflow;
        this.setFeedRateButton = setFeedRateButton;
    }
}
