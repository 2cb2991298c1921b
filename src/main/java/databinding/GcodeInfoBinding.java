/*
 * Carries the G-code information card's views as final fields set once in the constructor and
 * never changed. It holds no logic, so code that shows file or layer details writes into these
 * text views directly, and whoever builds it must pass views already looked up.
 */
package databinding;

import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * Views of layout gcode_info, the G-code page's information card.
 */
public final class GcodeInfoBinding {
    public final MaterialCardView rootView;
    public final MaterialCardView card;
    public final TextView estLayerHeight;
    public final TextView estTotalTime;
    public final TextView layerCount;
    public final TextView layerHeight;
    public final TextView layerNumber;
    public final TextView modelSize;
    public final TextView numCommands;
    public final TextView slicerText;
    public final TextView textViewGcodeEstimatedTime;
    public final TextView textViewGcodeFilament;

    /**
     * Ten of the twelve parameters are TextView in a row, so swapping two arguments still compiles
     * and only puts a value in the wrong label; keep the arguments in field order.
     */
    public GcodeInfoBinding(MaterialCardView rootView, MaterialCardView card, TextView estLayerHeight,
            TextView estTotalTime, TextView layerCount, TextView layerHeight, TextView layerNumber, TextView modelSize,
            TextView numCommands, TextView slicerText, TextView textViewGcodeEstimatedTime,
            TextView textViewGcodeFilament) {
        this.rootView = rootView;
        this.card = card;
        this.estLayerHeight = estLayerHeight;
        this.estTotalTime = estTotalTime;
        this.layerCount = layerCount;
        this.layerHeight = layerHeight;
        this.layerNumber = layerNumber;
        this.modelSize = modelSize;
        this.numCommands = numCommands;
        this.slicerText = slicerText;
        this.textViewGcodeEstimatedTime = textViewGcodeEstimatedTime;
        this.textViewGcodeFilament = textViewGcodeFilament;
    }
}
