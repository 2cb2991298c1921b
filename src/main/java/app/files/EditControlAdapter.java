/*
 * Backs a RecyclerView of custom commands that the user reorders by dragging a handle and swipes
 * into one of two undo states. A swipe returns a SwipeAction, and its release sets a flag on the
 * view holder, posts a ChartInitRunnable five seconds later, queues the command in pendingCommands
 * and rebinds the row. A drag reaches onMoveItem, which renumbers type on the affected commands in
 * the presenter's repository list and saves each one through its DAO. onBindViewHolder turns the
 * holder flags into undo layout visibility and a slide amount. isTouchInside decides both where a
 * drag may start and which swipe reaction a touch gets.
 */
package app.files;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.misc.PlaceholderState;
import app.repository3.CustomCommandRepository;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import app.ui.CommandViewHolder;

import chart.ChartInitRunnable;

import com.dorberix.octoremote.R;

import entity.CustomCommand;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

import presenter.ControlsPresenter;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the editable command list. Dragging reorders commands and persists their order (type);
 * swiping marks a row deleted or shows its undo layout.
 */
public class EditControlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DraggableItemAdapter, SwipeableItemAdapter, CommandViewHolder.CommandListener {
    /**
     * Rows shown, indexed by adapter position; getItemCount, getItemId and onBindViewHolder read
     * from it.
     */
    public final List<CustomCommand> items;
    public final ControlsPresenter controller;
    /**
     * Commands whose rows were swiped, appended by SwipeAction.release in swipe order with no
     * check for duplicates.
     */
    public final List<CustomCommand> pendingCommands;

    /**
     * Deferred result of one swipe, returned from onSwipeItem; side 0 marks the row deleted and
     * side 1 shows its undo layout.
     */
    public class SwipeAction extends PlaceholderState {
        public CommandViewHolder viewHolder;
        public int side;
        public int position;

        public SwipeAction(CommandViewHolder viewHolder, int side, int position) {
            this.viewHolder = viewHolder;
            this.side = side;
            this.position = position;
        }

        /**
         * Drops the holder reference; release reads viewHolder, so it only works if reset has not
         * run before it.
         */
        @Override
        public void reset() {
            this.viewHolder = null;
        }

        @Override
        public void release() {
            if (side == 0) {
                CommandViewHolder holder = this.viewHolder;
                holder.deleted = true;

                // ChartInitRunnable gets this holder and runs 5000 ms later through the row view's
                // postDelayed; both sides use the same delay.
                holder.itemView.postDelayed(new ChartInitRunnable(holder), 5000);
            } else {
                CommandViewHolder holder = this.viewHolder;
                holder.undoVisible = true;

                holder.itemView.postDelayed(new ChartInitRunnable(holder), 5000);
            }

            pendingCommands.add(viewHolder.item);

            // Rebinding lets onBindViewHolder show the undo layout and slide the row according to
            // the flag just set.
            notifyItemChanged(position);
        }
    }

    public EditControlAdapter(final List<CustomCommand> items, ControlsPresenter controller) {
        this.items = items;
        this.controller = controller;
        pendingCommands = new ArrayList<>();

        // Stable ids taken from entityId let RecyclerView keep holders matched to commands across
        // moves, so ids must be unique within items.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).entityId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommandViewHolder viewHolder = (CommandViewHolder) holder;

        CustomCommand item = items.get(position);

        // Flags belong to the command and are compared by reference. A recycled holder showing a
        // different command starts with both flags clear, while a rebind of the same command, as
        // after release, keeps them.
        if (viewHolder.item != item) {
            viewHolder.deleted = false;
            viewHolder.undoVisible = false;
        }
        viewHolder.item = item;
        viewHolder.callbacks = this;

        ((TextView)viewHolder.binding.nameText).setText(item.name);
        ((TextView)viewHolder.binding.commandText).setText(item.command);

        ((LinearLayout)viewHolder.binding.undoLayout).setVisibility(viewHolder.deleted || viewHolder.undoVisible ? View.VISIBLE : View.GONE);

        ((LinearLayout)viewHolder.binding.rootLayout).setBackgroundResource(R.drawable.bg_normal);

        // Deleted rows stay slid to the negative side, undo rows to the positive side, and all
        // other rows sit at rest.
        if (viewHolder.deleted) {
            viewHolder.setSwipeItemHorizontalSlideAmount(-65536.0F);
        } else if (viewHolder.undoVisible) {
            viewHolder.setSwipeItemHorizontalSlideAmount(65536.0F);
        } else {
            viewHolder.setSwipeItemHorizontalSlideAmount(0f);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.edit_control_item, parent, false);
        return new CommandViewHolder(itemView);
    }

    /**
     * Hit test for the drag handle in the row's coordinates; rows in an undo state never count as
     * hits. Translation is rounded by adding 0.5 before truncating, so 2.6 becomes 3. Edges are
     * inclusive: a handle from left 10 to right 58 accepts x = 58 but not 59.
     */
    public boolean isTouchInside(CommandViewHolder holder, int x, int y) {
        ImageView grabView = (ImageView) holder.binding.dragHandle;

        boolean undoMode = holder.deleted || holder.undoVisible;

        if (undoMode) {
            return false;
        }

        int iconOffsetX = (int) (grabView.getTranslationX() + 0.5f);
        int iconOffsetY = (int) (grabView.getTranslationY() + 0.5f);
        int iconLeft = grabView.getLeft() + iconOffsetX;
        int iconRight = grabView.getRight() + iconOffsetX;
        int iconTop = grabView.getTop() + iconOffsetY;
        int iconBottom = grabView.getBottom() + iconOffsetY;

        return !(x < iconLeft || x > iconRight || y < iconTop || y > iconBottom);
    }

    /**
     * A touch on the handle returns 0 so it leads to a drag rather than a swipe. Any other point
     * returns 8194, and so does every point of a row in an undo state.
     */
    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int x, int y) {
        if (isTouchInside((CommandViewHolder) holder, x, y)) {
            return 0;
        } else {
            return 8194;
        }
    }

    /**
     * With commands A, B, C, D of types 0 to 3, moving 1 to 3 gives C type 1, D type 2 and B type
     * 3, and the list becomes A, C, D, B. Moving 3 to 1 gives B 2, C 3 and D 1, and the list
     * becomes A, D, B, C. Each move writes |from − to| + 1 rows through the DAO.
     */
    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }

        CustomCommandRepository repository = controller.controlsStore.response;

        // Renumber the commands between both positions, then store the moved one at its new place
        if (fromPosition < toPosition) {
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                repository.commands.get(i).type = i - 1;
                repository.customCommandDao.update(repository.commands.get(i));
            }
        } else {
            for (int i = toPosition; i < fromPosition; i++) {
                repository.commands.get(i).type = i + 1;
                repository.customCommandDao.update(repository.commands.get(i));
            }
        }
        // The moved item is read at fromPosition before the list changes. Remove then insert keeps
        // the list order equal to type.
        CustomCommand moved = repository.commands.get(fromPosition);
        moved.type = toPosition;
        repository.customCommandDao.update(moved);
        // Removing first means the insert at toPosition lands the moved command exactly there, in
        // either direction.
        repository.commands.remove(fromPosition);
        repository.commands.add(toPosition, moved);

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int x, int y) {
        return isTouchInside((CommandViewHolder) holder, x, y);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // Null puts no limit on the range a drag may cover.
        return null;
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every position accepts a drop.
        return true;
    }

    @Override
    public void onItemDragStarted(final int position) { }

    @Override
    public void onItemDragFinished(int oldPosition, int newPosition, boolean reverse) {
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {
        CommandViewHolder viewHolder = (CommandViewHolder) holder;

        // Type 0 restores the normal background, and 1 and 3 pick the left and right swipe
        // drawables; any other type keeps the current background.
        switch (type) {
            case 0:
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_normal);
                break;
            case 1:
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_swipe_left);
                break;
            case 3:
                viewHolder.itemView.setBackgroundResource(R.drawable.bg_swipe_right);
                break;
            default:
                break;
        }
    }

    @Override
    public PlaceholderState onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        // Result 4 builds a SwipeAction for side 1 (undo layout) and result 2 one for side 0
        // (deleted); any other result returns null, so nothing is released.
        switch (result) {
            case 4: {
                CommandViewHolder viewHolder = (CommandViewHolder) holder;
                return new SwipeAction(viewHolder, 1, position);
            }
            case 2: {
                CommandViewHolder viewHolder = (CommandViewHolder) holder;
                return new SwipeAction(viewHolder, 0, position);
            }
            default:
                return null;
        }
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
        CommandViewHolder viewHolder = (CommandViewHolder) holder;
    }
}
