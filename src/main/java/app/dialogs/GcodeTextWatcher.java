/*
 * Each change to the G-code text turns on the G-code field's helper text and sets it to the
 * description string. Nothing turns it off again.
 */
package app.dialogs;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;
import com.dorberix.octoremote.R;

public class GcodeTextWatcher implements TextWatcher {

    public final EditCommandDialog dialog;
    public GcodeTextWatcher(EditCommandDialog dialog){
        this.dialog = dialog;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((TextInputLayout) dialog.binding.gcodeLayout).setHelperTextEnabled(true);
        ((TextInputLayout) dialog.binding.gcodeLayout).setHelperText(dialog.getString(R.string.edit_command_gcode_desc));
    }

    @Override public void afterTextChanged(Editable s) {}
}
