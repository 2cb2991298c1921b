/*
 * Removes one input row from EditCommandDialog, taking it out of both inputLayouts and the
 * on-screen inputs container. Saving walks inputLayouts by index, so this way it only reads rows
 * the user still sees.
 */
package app.dialogs;

import android.view.View;
import android.widget.LinearLayout;

public final class RemoveRowClickListener implements View.OnClickListener {

    public final EditCommandDialog editor;
    public final LinearLayout row;

    public RemoveRowClickListener(EditCommandDialog editCommandDialog, LinearLayout linearLayout) {
        this.editor = editCommandDialog;
        this.row = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        EditCommandDialog editor = this.editor;
        LinearLayout row = this.row;
        editor.inputLayouts.remove(row);
        ((LinearLayout) editor.binding.inputsContainer).removeView(row);
    }
}
