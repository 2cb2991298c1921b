/*
 * Carries the G-code viewer card's views as final fields set once in the constructor: the
 * GCodeView surface, the layer seek bars and step buttons, the download and visualize buttons with
 * their progress bar, and the card's icon buttons. It holds no state or logic, so code using it
 * reads and writes these views directly.
 */
package databinding;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import com.dorberix.octoremote.view.component.GCodeView;
import com.dorberix.octoremote.view.component.SeekBarRotator;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of layout gcode_viewer, the G-code page's viewer card.
 */
public final class GcodeViewerBinding {
    public final MaterialCardView rootView;
    public final CheckBox autoDownloadCheckbox;
    public final MaterialCardView card;
    public final Button downloadFileButton;
    public final TextView gcodeAutoDownloadText;
    public final Button gcodeLayerDown;
    public final Button gcodeLayerUp;
    /**
     * Typed as GCodeView rather than View, so callers reach its own methods without a cast.
     */
    public final GCodeView gcodeSurfaceView;
    public final TextView infoText;
    public final TextView layerIndicator;
    /**
     * layerProgressSeekBar and layerSeekBar share the SeekBar type, so code that wires listeners
     * must take the one it means; the type cannot tell them apart.
     */
    public final SeekBar layerProgressSeekBar;
    public final SeekBar layerSeekBar;
    public final SeekBarRotator layerSeekBarLayout;
    public final ProgressBar loadFileProgress;
    public final ImageView overflowButton;
    public final ImageView recenterButton;
    /**
     * syncButton is an AppCompatImageButton while overflowButton and recenterButton are plain
     * ImageView, so only the View click API is common to all three.
     */
    public final AppCompatImageButton syncButton;
    public final Button visualizeFileButton;

    /**
     * Eighteen parameters, among them four Button, three TextView, two ImageView and two SeekBar;
     * swapping two of one type still compiles, so arguments must follow field order.
     */
    public GcodeViewerBinding(MaterialCardView rootView, CheckBox autoDownloadCheckbox, MaterialCardView card,
            Button downloadFileButton, TextView gcodeAutoDownloadText, Button gcodeLayerDown, Button gcodeLayerUp,
            GCodeView gcodeSurfaceView, TextView infoText, TextView layerIndicator, SeekBar layerProgressSeekBar,
            SeekBar layerSeekBar, SeekBarRotator layerSeekBarLayout, ProgressBar loadFileProgress,
            ImageView overflowButton, ImageView recenterButton, AppCompatImageButton syncButton,
            Button visualizeFileButton) {
        this.rootView = rootView;
        this.autoDownloadCheckbox = autoDownloadCheckbox;
        this.card = card;
        this.downloadFileButton = downloadFileButton;
        this.gcodeAutoDownloadText = gcodeAutoDownloadText;
        this.gcodeLayerDown = gcodeLayerDown;
        this.gcodeLayerUp = gcodeLayerUp;
        this.gcodeSurfaceView = gcodeSurfaceView;
        this.infoText = infoText;
        this.layerIndicator = layerIndicator;
        this.layerProgressSeekBar = layerProgressSeekBar;
        this.layerSeekBar = layerSeekBar;
        this.layerSeekBarLayout = layerSeekBarLayout;
        this.loadFileProgress = loadFileProgress;
        this.overflowButton = overflowButton;
        this.recenterButton = recenterButton;
        this.syncButton = syncButton;
        this.visualizeFileButton = visualizeFileButton;
    }
}
