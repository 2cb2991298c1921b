/*
 * Holds one row of a draggable, swipeable list of custom commands. The constructor looks up seven
 * required child views, wraps them in a CommandViewBinding and gives the undo button and the click
 * target a CommandClickListener with codes 0 and 1. The fields item, callbacks, deleted and
 * undoVisible are set outside the constructor and are read or reset by those listeners at click
 * time. The swipe framework moves whatever getSwipeableContainerView returns.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.octoremote.R;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableSwipeableItemViewHolder;

import androidx.viewbinding.ViewBindings;

import databinding.CommandViewBinding;
import entity.CustomCommand;

/**
 * Row holder for a custom command. It binds the required child views and attaches the undo and edit
 * listeners. The constructor either finishes fully or throws.
 */
public class CommandViewHolder extends AbstractDraggableSwipeableItemViewHolder {

    /**
     * The command shown in this row; the undo code removes it from the adapter's pending set, and
     * the edit code hands it to the editor.
     */
    public CustomCommand item;
    /**
     * CommandClickListener casts this to EditControlAdapter, so it must hold that adapter before
     * any click on the row is handled.
     */
    public CommandListener callbacks;
    /**
     * The undo listener clears this flag and undoVisible together, then asks the adapter to rebind
     * this row.
     */
    public boolean deleted = false;
    public boolean undoVisible = false;
    public final CommandViewBinding binding;

    public CommandViewHolder(View itemView) {
        super(itemView);
        // remembers which view was missing for the error message
        int missingId = R.id.click_target;
        // Each lookup runs only after the previous one found its view, so the first absent view
        // ends the chain with missingId still naming it.
        LinearLayout clickTarget = (LinearLayout) ViewBindings.findChildViewById(itemView, R.id.click_target);
        if (clickTarget != null) {
            missingId = R.id.command_label;
            TextView commandLabel = (TextView) ViewBindings.findChildViewById(itemView, R.id.command_label);
            if (commandLabel != null) {
                missingId = R.id.command_name;
                TextView commandName = (TextView) ViewBindings.findChildViewById(itemView, R.id.command_name);
                if (commandName != null) {
                    missingId = R.id.container;
                    LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(itemView, R.id.container);
                    if (container != null) {
                        missingId = R.id.deleted_layout;
                        LinearLayout deletedLayout = (LinearLayout) ViewBindings.findChildViewById(itemView, R.id.deleted_layout);
                        if (deletedLayout != null) {
                            missingId = R.id.drag_handle;
                            ImageView dragHandle = (ImageView) ViewBindings.findChildViewById(itemView, R.id.drag_handle);
                            if (dragHandle != null) {
                                // itemView itself must be a FrameLayout; it is passed twice to the
                                // binding constructor.
                                FrameLayout rootLayout = (FrameLayout) itemView;
                                missingId = R.id.undo_button;
                                Button undoButton = (Button) ViewBindings.findChildViewById(itemView, R.id.undo_button);
                                if (undoButton != null) {
                                    binding = new CommandViewBinding(rootLayout, clickTarget, commandLabel, commandName,
                                            container, deletedLayout, dragHandle, rootLayout, undoButton);

                                    // Code 0 undoes a deletion. Code 1 edits the command, and
                                    // clickTarget receives that listener.
                                    undoButton.setOnClickListener(new CommandClickListener(this, 0));

                                    // Both listeners keep a reference to this holder, not to item,
                                    // so they act on whatever command is bound when the click
                                    // arrives.
                                    clickTarget.setOnClickListener(new CommandClickListener(this, 1));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the numeric id into its
        // resource name for the message.
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getSwipeableContainerView() {
        // The swipe framework translates this view; it is the binding's foreground field.
        return binding.foreground;
    }

    public interface CommandListener {

    }
}
