package ui.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dorberix.octoremote.R;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;
import java.util.List;

import databinding.TemperatureControlBinding;
import menu.OverflowMenuListener;
import app.temperature.TemperaturePreset;

/**
 * One tool's temperature row: target and offset inputs, a preset menu, and buttons wired to
 * TemperatureClickListener.
 */
public class TemperatureControlView extends LinearLayout {

    public static final int DEFAULT_TOOL = 0;

    // Callback for target and offset changes
    public TemperatureListener listener;
    public final TemperatureControlBinding binding;
    public int toolNumber;
    public PopupMenu presetMenu;
    public List<TemperaturePreset> presets;

    public TemperatureControlView(Context context) {
        super(context, null);

        // Starts empty so presets is not null before setPresets.
        presets = new ArrayList<TemperaturePreset>();

        View view = LayoutInflater.from(context).inflate(R.layout.temperature_control, this);
        // id always names the view looked up next, so a missing view is reported by its resource
        // name.
        int id = R.id.offset_edit_text;
        MaterialEditText offsetEditText = (MaterialEditText) ViewBindings.findChildViewById(view, R.id.offset_edit_text);
        if (offsetEditText != null) {
            id = R.id.offset_set_button;
            MaterialButton offsetSetButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.offset_set_button);
            if (offsetSetButton != null) {
                id = R.id.target_edit_text;
                MaterialEditText targetEditText = (MaterialEditText) ViewBindings.findChildViewById(view, R.id.target_edit_text);
                if (targetEditText != null) {
                    id = R.id.target_preset_button;
                    Button targetPresetButton = (Button) ViewBindings.findChildViewById(view, R.id.target_preset_button);
                    if (targetPresetButton != null) {
                        id = R.id.target_set_button;
                        Button targetSetButton = (Button) ViewBindings.findChildViewById(view, R.id.target_set_button);
                        if (targetSetButton != null) {
                            // The root view is passed both as the binding's root and as its
                            // container.
                            LinearLayout linearLayout = (LinearLayout) view;
                            id = R.id.temperature_label;
                            TextView temperatureLabel = (TextView) ViewBindings.findChildViewById(view, R.id.temperature_label);
                            if (temperatureLabel != null) {
                                id = R.id.tool_label;
                                TextView toolLabel = (TextView) ViewBindings.findChildViewById(view, R.id.tool_label);
                                if (toolLabel != null) {
                                    binding = new TemperatureControlBinding(
                                            linearLayout,
                                            offsetEditText,
                                            offsetSetButton,
                                            targetEditText,
                                            targetPresetButton,
                                            targetSetButton,
                                            linearLayout,
                                            temperatureLabel,
                                            toolLabel
                                    );

                                    // The kinds must match TemperatureClickListener's switch: 0
                                    // target, 1 preset menu, 2 offset.
                                    targetSetButton.setOnClickListener(new TemperatureClickListener(this, 0));
                                    targetPresetButton.setOnClickListener(new TemperatureClickListener(this, 1));
                                    offsetSetButton.setOnClickListener(new TemperatureClickListener(this, 2));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returns null. The layout must contain all seven views.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Sets up the control for a tool and builds its temperature preset menu.
     *
     * @param listener callback for getting values from the temperature control
     * @param title    string resource of the tool label
     * @param tool     target tool number
     */
    public void showPresetMenu(TemperatureListener listener, int title, int tool) {
        // Must run before setPresets and before any preset click, since it creates presetMenu and
        // sets toolNumber.
        this.listener = listener;

        // Set title
        ((TextView) binding.toolLabel).setText(title);

        // Configure view for the desired tool and input field.
        toolNumber = tool;

        // Set up options using preset menu
        presetMenu = new PopupMenu(getContext(), (Button) binding.targetPresetButton, 0);
        MenuInflater menuInflater = presetMenu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_menu_temperature_preset, presetMenu.getMenu());
        presetMenu.setOnMenuItemClickListener(new OverflowMenuListener(this));

        // Also add off to menu
        presetMenu.getMenu().add(R.id.off_group, -1, 0,
                getContext().getString(R.string.off));
    }

    /**
     * Sets labels for the title, target input, and offset input.
     *
     * @param title  title of the input
     * @param target hint for the target input
     * @param offset hint for the offset input
     */
    public void setLabels(String title, String target, String offset) {
        ((TextView) binding.temperatureLabel).setText(title);
        ((MaterialEditText) binding.targetEditText).setHint(target);

        ((MaterialEditText) binding.offsetEditText).setHint(offset);
    }

    /**
     * Gets the tool number of the control.
     *
     * @return tool number (0, 1, 2...)
     */
    public int getToolNumber() {
        return toolNumber;
    }

    public void setOffsetError(String error) {
        ((MaterialEditText) binding.offsetEditText).setError(error);
    }

    /**
     * Sets the preset options of the view.
     *
     * @param temperaturePresets list of temperature presets
     */
    public void setPresets(List<TemperaturePreset> temperaturePresets) {
        // The new list replaces the old one. Item ids and orders equal list indexes, so a selected
        // id indexes presets.
        this.presets = temperaturePresets;

        // Set up options using preset menu
        presetMenu.getMenu().removeGroup(0);
        for (int i = 0; i < presets.size(); ++i) {
            // Each entry shows the preset's name and its target for this tool, so toolNumber must
            // already be set.
            String presetItem = getContext().getString(R.string.temp_preset_format, presets.get(i).name,
                    presets.get(i).computeTarget(toolNumber));
            presetMenu.getMenu().add(0, i, i, presetItem);
        }
    }

    /**
     * Sets the error on the target input field to display an error message to
     * the user.
     *
     * @param valueStr error message to display (e.g. "number required")
     */
    public void setTargetError(String valueStr) {
        ((MaterialEditText) binding.targetEditText).setError(valueStr);
    }

    public interface TemperatureListener {
    }
}
