/*
 * Handles the two buttons of ImportCommandsDialog. Action 0 closes without importing. Any other
 * action copies the commands whose rows are checked in the dialog's adapter into the owning
 * EditControlsFragment's controls store, reports how many in a snackbar, then clears the dialog's
 * command list and dismisses it.
 */
package app.dialogs;

import android.view.View;

import app.control.EditControlsFragment;
import entity.CustomCommand;

import com.dorberix.octoremote.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class ImportClickListener implements View.OnClickListener {
    public final ImportCommandsDialog dialog;
    public final int action;

    public ImportClickListener(ImportCommandsDialog importCommandsDialog, int i) {
        this.action = i;
        this.dialog = importCommandsDialog;
    }

    @Override
    public final void onClick(View view) {
        // Any non-zero code counts as import; the dialog wires 1.
        if (this.action != 0) {
            ImportCommandsDialog dialog = this.dialog;
            if (dialog.commands == null) {
                dialog.dismiss();
            } else {
                ArrayList arrayList = new ArrayList();
                List<Boolean> checkedStates = dialog.commandAdapter.checkedStates;
                // checkedStates is indexed in step with commands, so it must not be longer than
                // commands or get(i) throws. Example: states [true, false, true] import commands 0
                // and 2, and the snackbar shows "2".
                for (int i = 0; i < checkedStates.size(); i++) {
                    if (checkedStates.get(i)) {
                        arrayList.add(dialog.commands.get(i));
                    }
                }
                // With nothing checked, no command is added and no snackbar appears, but the list
                // is still cleared and the dialog closed.
                if (!arrayList.isEmpty()) {
                    // The owner must be an EditControlsFragment; requireNonNull fails at once if
                    // it is null.
                    EditControlsFragment editControlsFragment = (EditControlsFragment) dialog.owner;
                    Objects.requireNonNull(editControlsFragment);
                    Iterator it = arrayList.iterator();
                    while (it.hasNext()) {
                        editControlsFragment.presenter.controlsStore.response.addCommand((CustomCommand) it.next());
                    }
                    if (arrayList.size() == 1) {
                        editControlsFragment.showSnackbar(R.string.one_control_imported, 0);
                    } else {
                        editControlsFragment.showSnackbar(R.string.num_controls_imported, 0, String.valueOf(arrayList.size()));
                    }
                }
                dialog.commands = null;
                dialog.dismiss();
            }
        } else {
            ImportCommandsDialog dialog = this.dialog;
            dialog.commands = null;
            dialog.dismiss();
        }
    }
}
