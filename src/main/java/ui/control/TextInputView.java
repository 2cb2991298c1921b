/*
 * A text field input for a custom command parameter: bind shows the input's name as the floating
 * hint and its default as the starting text.
 */
package ui.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.dorberix.octoremote.R;

import entity.CustomCommandInput;

/**
 * A single line text input for a custom command's parameter.
 */
public class TextInputView extends InputView {

    public EditText valueField;
    public TextInputLayout inputLayout;

    public TextInputView(Context context) {
        super(context, null);
        View view = LayoutInflater.from(context).inflate(R.layout.edit_text_input, this);
        valueField = view.findViewById(R.id.value);
        inputLayout = view.findViewById(R.id.text_input_layout);
    }

    @Override
    public void bind(CustomCommandInput input) {
        // The input must be non-null; it is kept so that getParam can report its parameter.
        this.input = input;

        // Set up label
        inputLayout.setHint(input.name);

        // Set up value
        valueField.setText(input.defaultValue);
    }

    @Override
    public String getValue() {
        // Returns whatever the field holds now, including user edits, rather than the stored
        // default.
        return valueField.getText().toString();
    }
}
