/*
 * Turns a click on the inflated custom command layout into a send request. The values of its input
 * views are collected by parameter name and passed with the command to the callback, which is cast
 * to ControlFragment.
 */
package ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.dorberix.octoremote.R;

import app.control.ControlFragment;
import entity.CustomCommand;

import java.util.HashMap;
import java.util.List;

public class CommandView extends LinearLayout implements View.OnClickListener {

    public CommandCallback callback;
    public MaterialButton button;
    public CustomCommand command;
    public List<InputView> inputs;

    public CommandView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater.from(context).inflate(R.layout.custom_command, this);
    }

    @Override
    public void onClick(View v) {
        // Callback probably not set yet
        if (callback == null) {
            return;
        }

        // No inputs?
        if (inputs.isEmpty()) {
            ((ControlFragment) callback).sendCommand(command, null);
            // With no inputs, the command is sent with a null map rather than an empty one.
            return;
        }

        // Build inputs
        HashMap<String, String> inputValues = new HashMap<String, String>();
        // Keys come from getParam, so an unbound input adds a null key, and two inputs with the
        // same parameter keep only the later value.
        for (InputView input : inputs) {
            inputValues.put(input.getParam(), input.getValue());
        }

        ((ControlFragment) callback).sendCommand(command, inputValues);
    }

    public interface CommandCallback {
    }
}
