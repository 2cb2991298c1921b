/*
 * Holds the edit command dialog's views as final fields. The constructor takes twelve views and
 * fills fourteen fields, because two of the fields are aliases.
 */
package com.dorberix.octoremote.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of layout dialog_edit_command (EditCommandDialog): the close and save buttons, the title,
 * the name and G-code fields (also read as nameInput and commandsInput), the script switch, the
 * container of the input rows and the button that adds one.
 */
public final class EditCommandBinding {
    public final LinearLayout rootView;
    public final LinearLayout addInputButton;
    public final Button saveButton;
    public final LinearLayout contentLayout;
    public final ImageView closeButton;
    public final TextInputEditText gcodeEditText;
    /**
     * commandsInput is no view of its own: it is the same object as gcodeEditText.
     */
    public final TextInputEditText commandsInput;
    public final TextInputLayout gcodeLayout;
    public final LinearLayout inputsContainer;
    public final TextInputEditText nameEditText;
    /**
     * nameInput is likewise the same object as nameEditText.
     */
    public final TextInputEditText nameInput;
    public final LinearLayout rootLayout;
    public final SwitchMaterial scriptSwitch;
    public final TextView title;

    /**
     * TextInputEditText and LinearLayout each appear several times in this parameter list, so
     * arguments in the wrong order still compile.
     */
    public EditCommandBinding(LinearLayout rootView, LinearLayout addInputButton, Button saveButton,
            LinearLayout contentLayout, ImageView closeButton, TextInputEditText gcodeEditText,
            TextInputLayout gcodeLayout, LinearLayout inputsContainer, TextInputEditText nameEditText,
            LinearLayout rootLayout, SwitchMaterial scriptSwitch, TextView title) {
        this.rootView = rootView;
        this.addInputButton = addInputButton;
        this.saveButton = saveButton;
        this.contentLayout = contentLayout;
        this.closeButton = closeButton;
        this.gcodeEditText = gcodeEditText;
        // This is assigned from the gcodeEditText argument, so reading or setting text through
        // either name acts on one field. A null argument leaves both fields null.
        this.commandsInput = gcodeEditText;
        this.gcodeLayout = gcodeLayout;
        this.inputsContainer = inputsContainer;
        this.nameEditText = nameEditText;
        // The name field is aliased in the same way.
        this.nameInput = nameEditText;
        this.rootLayout = rootLayout;
        this.scriptSwitch = scriptSwitch;
        this.title = title;
    }
}
