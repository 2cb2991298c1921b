/*
 * Carries one heater row's views as final fields set once in the constructor: labels for the tool
 * and its temperature, and two edit-and-set pairs, one for the target with a preset button and one
 * for the offset. It holds no values or logic of its own.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.rengwuxian.materialedittext.MaterialEditText;

/**
 * Views of layout temperature_control, one heater row of the temperature page.
 */
public final class TemperatureControlBinding {
    public final LinearLayout rootView;
    public final MaterialEditText offsetEditText;
    /**
     * offsetSetButton is a MaterialButton while targetSetButton and targetPresetButton are typed
     * plain Button, so Material-only calls work on the offset button alone.
     */
    public final MaterialButton offsetSetButton;
    public final MaterialEditText targetEditText;
    public final Button targetPresetButton;
    public final Button targetSetButton;
    public final LinearLayout temperatureControl;
    public final TextView temperatureLabel;
    public final TextView toolLabel;

    /**
     * Nine parameters in field order; the two MaterialEditText and the two LinearLayout are easy
     * to swap without a compile error.
     */
    public TemperatureControlBinding(LinearLayout rootView, MaterialEditText offsetEditText,
            MaterialButton offsetSetButton, MaterialEditText targetEditText, Button targetPresetButton,
            Button targetSetButton, LinearLayout temperatureControl, TextView temperatureLabel,
            TextView toolLabel) {
        this.rootView = rootView;
        this.offsetEditText = offsetEditText;
        this.offsetSetButton = offsetSetButton;
        this.targetEditText = targetEditText;
        this.targetPresetButton = targetPresetButton;
        this.targetSetButton = targetSetButton;
        this.temperatureControl = temperatureControl;
        this.temperatureLabel = temperatureLabel;
        this.toolLabel = toolLabel;
    }
}
