/*
 * A full-screen dialog for creating or editing a CustomCommand, with a name, a G-code text, a
 * script switch and any number of input rows. onCreateView binds the layout and wires the
 * listeners. It either refills the fields from the command being edited or, after recreation,
 * rebuilds only as many empty rows as were saved. createInputRow and bindInputViews share an ID
 * scheme of seven IDs per row, derived from the row's position, and bindInputViews points the
 * shared field references at one row at a time. The command and the row count pass through the
 * saved-instance Bundle under the keys "COMMAND_TO_EDIT_ID" and "NUM_INPUTS".
 */
package app.dialogs;

import android.animation.LayoutTransition;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;
import app.control.VisibilityToggleListener;
import app.repository.CommandRepository;
import app.repository3.CustomCommandRepository;
import com.dorberix.octoremote.databinding.EditCommandBinding;
import entity.CustomCommand;
import entity.CustomCommandInput;
import ui.control.DialogClickListener;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EditCommandDialog extends DialogFragment {
    @Inject public CustomCommandRepository commandRepo;

    /**
     * The command being edited, or null when a new one is being created. It picks the title and
     * the message of the discard prompt.
     */
    public CustomCommand command;
    public CustomCommand draft;
    public EditCommandBinding binding;
    /**
     * Rows in the order they were added. Its size supplies the ID base of each new row and the
     * count saved as NUM_INPUTS.
     */
    public List<LinearLayout> inputLayouts;

    /**
     * These refer to the fields of whichever row bindInputViews was last called for. Call
     * bindInputViews before reading them.
     */
    public EditText inputNameEdit, inputParamEdit, inputDefaultEdit, sliderMinEdit, sliderMaxEdit,
        sliderStepEdit;
    public SwitchMaterial inputSliderSwitch;
    public AlertDialog discardDialog;

    //FULLSCREEN DIALOG LIFECYCLE
    @Override public void dismiss() {
        // After the dialog closes, the rows, the row list and both text fields are emptied, so a
        // later showing starts blank. The command field is left unchanged.
        super.dismiss();
        ((LinearLayout)binding.inputsContainer).removeAllViews();
        inputLayouts.clear();
        ((TextInputEditText)binding.nameEditText).getText().clear();
        ((TextInputEditText)binding.gcodeEditText).getText().clear();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before onCreateDialog reads getTheme(). The injection that
        // follows fills commandRepo, which onCreateView needs when it restores a command.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullscreen);
        ((App) this.getActivity().getApplication()).appComponent.inject(this);
    }

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), getTheme()) {
            // Back goes to the discard prompt instead of closing the dialog straight away.
            @Override public void onBackPressed() {
                confirmDiscard();
            }
        };
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        View contentView =
            inflater.inflate(R.layout.dialog_edit_command, container, false);

        // Look up the required views; a missing one is reported by its resource name.
        int missingId = R.id.add_input_button;
        // Before each lookup, missingId is set to the ID about to be searched, so when a lookup
        // returns null the chain stops with missingId naming the first missing view. viewBinding
        // is built only if every lookup succeeds.
        EditCommandBinding viewBinding = null;
        LinearLayout addInputButton =
            (LinearLayout) ViewBindings.findChildViewById(contentView, R.id.add_input_button);
        if (addInputButton != null) {
            missingId = R.id.button_save;
            Button saveButton = (Button) ViewBindings.findChildViewById(contentView, R.id.button_save);
            if (saveButton != null) {
                missingId = R.id.content_layout;
                LinearLayout contentLayout =
                    (LinearLayout) ViewBindings.findChildViewById(contentView, R.id.content_layout);
                if (contentLayout != null) {
                    missingId = R.id.edit_control_close;
                    ImageView closeButton =
                        (ImageView) ViewBindings.findChildViewById(contentView, R.id.edit_control_close);
                    if (closeButton != null) {
                        missingId = R.id.gcode_edit_text;
                        TextInputEditText gcodeEditText =
                            (TextInputEditText) ViewBindings.findChildViewById(contentView, R.id.gcode_edit_text);
                        if (gcodeEditText != null) {
                            missingId = R.id.gcode_layout;
                            TextInputLayout gcodeLayout =
                                (TextInputLayout) ViewBindings.findChildViewById(contentView, R.id.gcode_layout);
                            if (gcodeLayout != null) {
                                missingId = R.id.inputs_container;
                                LinearLayout inputsContainer =
                                    (LinearLayout) ViewBindings.findChildViewById(contentView, R.id.inputs_container);
                                if (inputsContainer != null) {
                                    missingId = R.id.name_edit_text;
                                    TextInputEditText nameEditText =
                                        (TextInputEditText) ViewBindings.findChildViewById(contentView, R.id.name_edit_text);
                                    if (nameEditText != null) {
                                        LinearLayout rootLayout = (LinearLayout) contentView;
                                        missingId = R.id.script_switch;
                                        SwitchMaterial scriptSwitch =
                                            (SwitchMaterial) ViewBindings.findChildViewById(contentView, R.id.script_switch);
                                        if (scriptSwitch != null) {
                                            missingId = R.id.title;
                                            TextView title =
                                                (TextView) ViewBindings.findChildViewById(contentView, R.id.title);
                                            if (title != null) {
                                                viewBinding = new EditCommandBinding(rootLayout, addInputButton,
                                                    saveButton, contentLayout, closeButton, gcodeEditText, gcodeLayout,
                                                    inputsContainer, nameEditText, rootLayout, scriptSwitch, title);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any missing view ends the call with the resource name in the message, for example the
        // name of button_save if only that view is absent.
        if (viewBinding == null) {
            String resourceName = contentView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        this.binding = viewBinding;

        // A new list is made on each view creation, so rows from an earlier view are not counted.
        this.inputLayouts = new ArrayList<>();

        ((LinearLayout) binding.contentLayout).getLayoutTransition().enableTransitionType(
            LayoutTransition.CHANGING);

        // Prepare a dialog to confirm discarding the command.
        final AlertDialog.Builder discardBuilder = new AlertDialog.Builder(getActivity());
        // This is only an initial message; confirmDiscard replaces it each time the prompt is
        // shown.
        discardBuilder.setMessage(R.string.discard_new_message);
        discardBuilder.setNegativeButton(R.string.action_cancel, null);
        // Cancel is given no listener, so it only closes the prompt. Discard is handled by
        // DialogClickListener with this dialog.
        discardBuilder.setPositiveButton(R.string.action_discard, new DialogClickListener(this));
        discardDialog = discardBuilder.create();

        // Close button.
        ((ImageView) binding.closeButton).setOnClickListener(new EditorSaveClickListener(this, 0));

        // Save button.
        ((Button) binding.saveButton).setOnClickListener(new EditorSaveClickListener(this, 1));

        // Adds inputs.
        ((LinearLayout) binding.addInputButton).setOnClickListener(new EditorSaveClickListener(this, 2));

        ((TextInputEditText) binding.gcodeEditText).addTextChangedListener(new GcodeTextWatcher(this));

        // If editing an existing command, find it.
        if (savedInstanceState != null && savedInstanceState.containsKey("COMMAND_TO_EDIT_ID")) {
            // Linear search of the repository's commands by entityId. If no command matches,
            // command becomes null, and the dialog then acts as an add dialog with the add title.
            CustomCommandRepository repository = this.commandRepo;
            long commandId = savedInstanceState.getLong("COMMAND_TO_EDIT_ID");
            CustomCommand found = null;
            for (CustomCommand candidate : (List<CustomCommand>) repository.commands) {
                if (candidate.entityId.longValue() == commandId) {
                    found = candidate;
                    break;
                }
            }
            command = found;
        }

        binding.title.setText(command == null ?
            R.string.add_command_title :
            R.string.edit_command_title);

        // On recreation, only the number of rows is rebuilt here. The row count must come first,
        // because each row's field IDs depend on its position.
        if(savedInstanceState != null){
            final int inputCount = savedInstanceState.getInt("NUM_INPUTS");
            for (int i = 0; i < inputCount; ++i) {
                this.createInputRow();
            }
        }else if(command != null){
            // Show saved values.
            ((TextInputEditText) binding.nameEditText).setText(command.name);
            ((TextInputEditText) binding.gcodeEditText).setText(command.command);
            binding.scriptSwitch.setChecked(command.dirty);

            // Each createInputRow appends row number i + 1, so bindInputViews(row, i) finds IDs
            // starting at (i + 1) * 7. For i = 0 that is 7 to 13.
            for (int i = 0; i < command.getInputs().size(); ++i) {
                final CustomCommandInput input = (CustomCommandInput) command.getInputs().get(i);
                final LinearLayout row = this.createInputRow();
                this.bindInputViews(row, i);

                inputNameEdit.setText(input.name);
                inputParamEdit.setText(input.parameter);
                inputDefaultEdit.setText(input.defaultValue);
                inputSliderSwitch.setChecked(input.slider);

                // Slider bounds are written only for slider inputs, so the fields of other rows
                // stay empty.
                if (input.slider) {
                    sliderMinEdit.setText(String.valueOf(input.sliderMin));
                    sliderMaxEdit.setText(String.valueOf(input.sliderMax));
                    sliderStepEdit.setText(String.valueOf(input.sliderStep));
                }
            }
        }
        return (LinearLayout) contentView;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The ID is stored only when editing, which lets onCreateView tell an edit apart from a
        // new command after recreation.
        if (command != null) {
            outState.putLong("COMMAND_TO_EDIT_ID", command.entityId);
        }
        outState.putInt("NUM_INPUTS", inputLayouts.size());
    }

    //BUSINESS LOGIC
    /**
     * Adds a row for user input fields.
     */
    public final LinearLayout createInputRow() {
        // Needs binding and inputLayouts, so it can only run after onCreateView has set them.
        final LinearLayout row = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout
            .edit_control_input, (LinearLayout) binding.inputsContainer, false);

        final View deleteButton = row.findViewById(R.id.input_delete);
        deleteButton.setOnClickListener(new RemoveRowClickListener(this, row));

        final SwitchMaterial sliderSwitch = (SwitchMaterial) row.findViewById(R.id
            .input_slider_switch);
        sliderSwitch.setOnCheckedChangeListener(new VisibilityToggleListener(row));

        final LinearLayout inputContainer = (LinearLayout) row.findViewById(R.id.input_root_layout);
        // getLayoutTransition returns null unless the inflated layout already has a transition, so
        // this line depends on the row layout declaring one.
        inputContainer.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        ((LinearLayout) binding.inputsContainer).addView(row);
        // The row is added to the list before the IDs are assigned, because the ID base is the
        // list size after the add.
        inputLayouts.add(row);

        // Assign unique IDs to row children.
        row.findViewById(R.id.input_name_edit_text).setId(inputLayouts.size() * 7);
        // For the second row the size is 2, so its seven fields get the IDs 14 to 20, in the same
        // order that bindInputViews reads them.
        row.findViewById(R.id.input_param_edit_text).setId(inputLayouts.size() * 7 + 1);
        row.findViewById(R.id.input_default_edit_text).setId(inputLayouts.size() * 7 + 2);
        row.findViewById(R.id.input_slider_switch).setId(inputLayouts.size() * 7 + 3);
        row.findViewById(R.id.input_slider_min_edit_text).setId(inputLayouts.size() * 7 + 4);
        row.findViewById(R.id.input_slider_max_edit_text).setId(inputLayouts.size() * 7 + 5);
        row.findViewById(R.id.input_slider_step_edit_text).setId(inputLayouts.size() * 7 + 6);

        return row;
    }

    /**
     * Binds the input field views of the row at the given index.
     */
    public final void bindInputViews(final LinearLayout row, final int index) {
        // Mirrors createInputRow: index 0 maps to base 7 and index 2 maps to 21. This is only
        // correct while the row's index equals its position at creation minus one.
        final int offset = (index + 1) * 7;
        inputNameEdit = (EditText) row.findViewById(offset);
        inputParamEdit = (EditText) row.findViewById(offset + 1);
        inputDefaultEdit = (EditText) row.findViewById(offset + 2);
        inputSliderSwitch = (SwitchMaterial) row.findViewById(offset + 3);
        sliderMinEdit = (EditText) row.findViewById(offset + 4);
        sliderMaxEdit = (EditText) row.findViewById(offset + 5);
        sliderStepEdit = (EditText) row.findViewById(offset + 6);
    }

    /**
     * Shows a dialog asking for confirmation before leaving the editor.
     */
    public final void confirmDiscard() {
        // The message is chosen on every call, so it follows whether command is null at that
        // moment.
        this.discardDialog.show();
        if (this.command == null) {
            discardDialog.setMessage(getActivity().getString(R.string.discard_new_message));
        } else {
            discardDialog.setMessage(getActivity().getString(R.string.discard_changes_message));
        }
    }

    /**
     * Returns 0 for any text that Integer.parseInt rejects, such as "", "12a", null or
     * "3000000000", which is above the int range.
     */
    public final int parseIntOrZero(final String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            return 0;
        }
    }
}
