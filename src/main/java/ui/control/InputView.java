package ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import entity.CustomCommandInput;

/**
 * A view component responsible for handling input for the custom command
 * input's entity. This will contain views that take in input from the user,
 * such as slider bars or text inputs, and localizes the custom command input's
 * data to it.
 */
public abstract class InputView extends LinearLayout {

    /**
     * Set by subclasses in bind. It is null until then, and getParam handles that case.
     */
    public CustomCommandInput input;

    public InputView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Updates the view to conform to the current information held by
     * the controller input specified.
     * @param input input to bind to view
     */
    public abstract void bind(CustomCommandInput input);

    /**
     * Gets the value that the input view currently has.
     * @return value string of the view
     */
    public abstract String getValue();

    /**
     * Returns null until a subclass has bound an input.
     */
    public CustomCommandInput getInput() {
        return input;
    }

    /**
     * Gets the parameter name of the bound input.
     * @return parameter, or null when no input is bound
     */
    public String getParam() {
        // An unbound input view reports a null parameter, which becomes a null map key when a
        // command is sent.
        if (input == null) {
            return null;
        }

        return input.parameter;
    }
}
