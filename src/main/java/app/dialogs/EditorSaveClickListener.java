/*
 * Handles three buttons of EditCommandDialog, chosen by the variant fixed at construction:
 * discard, save and add an input row. Saving builds a fresh CustomCommand draft from the editor's
 * fields and from each row in inputLayouts. For a new command it then appends the draft through
 * CustomCommandRepository. For an edited command it replaces the command in the database and in
 * the repository's in-memory list, and in both cases it dismisses the dialog.
 */
package app.dialogs;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.repository3.CustomCommandRepository;
import entity.CustomCommand;
import entity.CustomCommandInput;
import app.repository.RepositoryEvent;

public final class EditorSaveClickListener implements View.OnClickListener {

    public final int variant;
    public final EditCommandDialog editor;

    public EditorSaveClickListener(EditCommandDialog editCommandDialog, int i) {
        this.variant = i;
        this.editor = editCommandDialog;
    }

    @Override
    public final void onClick(View view) {
        // Variant 0 asks to discard and 1 saves; any other value adds an input row.
        switch (variant) {
            case 0:
                editor.confirmDiscard();
                return;
            case 1: {
                EditCommandDialog editor2 = editor;
                CustomCommand command = editor2.command;
                if (command == null) {
                    // A new command takes the current time in milliseconds as its id. An edited
                    // one keeps its id and its type, which also serves as its position in the
                    // repository's command list.
                    editor2.draft = new CustomCommand(new Date().getTime());
                } else {
                    editor2.draft = new CustomCommand(command.entityId.longValue());
                    editor2.draft.type = editor2.command.type;
                }
                editor2.draft.name = ((TextInputEditText) editor2.binding.nameInput).getText().toString();
                editor2.draft.command = editor2.binding.commandsInput.getText().toString();
                editor2.draft.dirty = editor2.binding.scriptSwitch.isChecked();

                // bindInputViews points the editor's shared input fields at the row with this
                // index. They must therefore be read right after that call, before the next row is
                // bound.
                long i = 0L;
                while (i < editor2.inputLayouts.size()) {
                    List<LinearLayout> inputLayouts = editor2.inputLayouts;
                    int index = (int) i;
                    editor2.bindInputViews(inputLayouts.get(index), index);

                    CustomCommandInput input = new CustomCommandInput(editor2.inputNameEdit.getText().toString(), editor2.inputParamEdit.getText().toString(), editor2.inputDefaultEdit.getText().toString());
                    // Input ids follow the command id by row position: with entityId 1000, rows 0,
                    // 1 and 2 get ids 1000, 1001 and 1002.
                    input.id = editor2.draft.entityId + i;
                    if (input.slider = editor2.inputSliderSwitch.isChecked()) {
                        input.sliderMin = editor2.parseIntOrZero(editor2.sliderMinEdit.getText().toString());
                        input.sliderMax = editor2.parseIntOrZero(editor2.sliderMaxEdit.getText().toString());
                        int step = editor2.parseIntOrZero(editor2.sliderStepEdit.getText().toString());
                        // A step of 0 is replaced by 1, so the stored slider step is never 0.
                        if (step == 0) {
                            step = 1;
                        }
                        input.sliderStep = step;
                    }
                    input.customCommandId = editor2.draft.entityId;

                    CustomCommand draft = editor2.draft;
                    if (draft.inputs == null) {
                        draft.inputs = new ArrayList<>();
                    }
                    draft.inputs.add(input);
                    i += 1L;
                }

                CustomCommand original = editor2.command;
                if (original == null) {
                    // A new command's type is the current list size, for example 3 for a list of
                    // three. That is the index it takes if addCommand appends it.
                    editor2.draft.type = editor2.commandRepo.commands.size();
                    editor2.commandRepo.addCommand(editor2.draft);
                } else {
                    CustomCommandRepository repo = editor2.commandRepo;
                    CustomCommand draft = editor2.draft;
                    // The original and its inputs are deleted before the draft is inserted because
                    // the draft reuses the same command id, and its inputs reuse the same derived
                    // ids.
                    repo.customCommandDao.delete(original);
                    repo.deleteInputs(original);
                    repo.customCommandDao.insert(draft);
                    repo.insertInputs(draft);
                    ((List) repo.commands).set(draft.type, draft);
                    repo.notifyObservers(RepositoryEvent.CONTROLS_UPDATED);
                }

                editor2.dismiss();
                return;
            }
            default:
                editor.createInputRow();
                return;
        }
    }
}
