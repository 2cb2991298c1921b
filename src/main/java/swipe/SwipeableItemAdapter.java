/*
 * Hooks the wrapper's swipe flow calls on the real adapter, covering the reaction to a touch,
 * swipe start, backgrounds, and turning a result into a SwipeAction.
 */
package swipe;

import androidx.recyclerview.widget.RecyclerView;

import action.SwipeAction;

public interface SwipeableItemAdapter<T extends RecyclerView.ViewHolder> {
    int getSwipeReactionType(T holder, int position, int x, int y);

    void onSwipeItemStarted(T holder, int position);

    void setSwipeBackground(T holder, int position, int type);

    SwipeAction onSwipeItem(T holder, int position, int result);
}
