package databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of layout edit_control_item (CommandViewHolder): the row (container, the part that slides
 * when swiped, also its foreground and root layout), its name and G-code, the drag handle, and the
 * undo bar under it.
 */
public final class CommandViewBinding {
    public final FrameLayout rootView;
    public final LinearLayout clickTarget;
    public final TextView commandText;
    public final TextView nameText;
    public final LinearLayout foreground;
    public final LinearLayout rootLayout;
    public final LinearLayout undoLayout;
    public final ImageView dragHandle;
    public final FrameLayout background;
    public final Button undoButton;

    public CommandViewBinding(FrameLayout rootView, LinearLayout clickTarget, TextView commandLabel,
            TextView commandName, LinearLayout container, LinearLayout deletedLayout, ImageView dragHandle,
            FrameLayout background, Button undoButton) {
        this.rootView = rootView;
        this.clickTarget = clickTarget;
        this.commandText = commandLabel;
        this.nameText = commandName;
        this.foreground = container;
        this.rootLayout = container;
        this.undoLayout = deletedLayout;
        this.dragHandle = dragHandle;
        this.background = background;
        this.undoButton = undoButton;
    }
}
