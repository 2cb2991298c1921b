package app.ui;

import android.view.View;

import app.files.EditControlAdapter;
import presenter.ControlsPresenter;
import entity.CustomCommand;

/**
 * Listener for a command row. Action 0 is the undo button, and any other value edits the row's
 * command.
 */
public final class CommandClickListener implements View.OnClickListener {
    // 0 undoes a deletion, any other value edits the command
    public final int action;
    public final CommandViewHolder holder;

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                CommandViewHolder holder = this.holder;
                // Both flags are cleared and the item is removed from the adapter's pending
                // deletions before the refresh. The row is therefore rebound as not deleted.
                holder.undoVisible = false;
                holder.deleted = false;
                EditControlAdapter adapter = (EditControlAdapter) holder.callbacks;
                adapter.pendingCommands.remove(holder.item);
                adapter.notifyItemChanged(holder.getAdapterPosition());
                return;
            }
            default: {
                CommandViewHolder holder = this.holder;
                ControlsPresenter presenter = ((EditControlAdapter) holder.callbacks).controller;
                CustomCommand command = holder.item;
                presenter.fragment.showCommandEditor(command);
                return;
            }
        }
    }

    public CommandClickListener(CommandViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }
}
