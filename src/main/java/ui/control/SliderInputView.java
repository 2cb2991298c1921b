package ui.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorberix.octoremote.R;

import entity.CustomCommandInput;

/**
 * A slider input view to localize a custom command's parameter to a slider
 * bar for intuitive value input.
 */
public class SliderInputView extends InputView implements SeekBar.OnSeekBarChangeListener {

    public SeekBar seekBar;
    public TextView labelView;
    public TextView valueView;
    public SeekBar.OnSeekBarChangeListener externalListener;

    public SliderInputView(Context context) {
        super(context, null);

        // Load views
        View view = LayoutInflater.from(context).inflate(R.layout.slider_input, this);
        seekBar = view.findViewById(R.id.slider);
        labelView = view.findViewById(R.id.label);
        valueView = view.findViewById(R.id.value);
    }

    @Override
    public void bind(CustomCommandInput input) {
        this.input = input;

        // Avoid divide by zero
        if (input.sliderStep == 0) {
            // The fix is written back into the bound input, so onProgressChanged also uses step 1.
            input.sliderStep = 1;
        }
        // Assume mapped discrete positions, even if positive min - linear maps to slider progress.
        int myProgressMax = ((input.sliderMax - input.sliderMin) / input.sliderStep);

        seekBar.setMax(myProgressMax);

        // Try to parse value and map
        try {
            // The raw text is shown before parsing, so a non-numeric value still displays while
            // the slider keeps its old position.
            valueView.setText(input.defaultValue);
            int progress = Integer.parseInt(input.defaultValue) - input.sliderMin;
            // View steps by setting active progress
            seekBar.setProgress(progress / input.sliderStep);
        } catch (NumberFormatException ignored) {
        }

        // Attach change listener
        seekBar.setOnSeekBarChangeListener(this);

        labelView.setText(input.name);
    }

    @Override
    public String getValue() {
        // Returns the shown text, which tracks the slider once it moves.
        return valueView.getText().toString();
    }

    /**
     * Lets a caller observe slider events without replacing this view's own listener.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        externalListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Maps a position back to a value. For example, progress 5 with min 20 and step 5 gives
        // 45.
        int val = input.sliderMin + (input.sliderStep * i);

        valueView.setText(String.valueOf(val));

        // Forward to any external listener
        if (externalListener != null) {
            externalListener.onProgressChanged(seekBar, i, b);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Forward to any external listener
        if (externalListener != null) {
            externalListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Forward to any external listener
        if (externalListener != null) {
            externalListener.onStopTrackingTouch(seekBar);
        }
    }
}
