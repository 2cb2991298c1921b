/*
 * Finds the view that slides within a holder. Holders that are not swipeable give null.
 */
package swipe;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeableItemUtils {
    public static View getContainerView(RecyclerView.ViewHolder holder) {
        if (holder instanceof SwipeableItemViewHolder) {
            return getSwipeableContainerView2((SwipeableItemViewHolder) holder);
        }
        return null;
    }

    public static View getSwipeableContainerView2(SwipeableItemViewHolder h) {
        if (!(h instanceof RecyclerView.ViewHolder)) {
            return null;
        }
        View itemView = h.getSwipeableContainerView();
        // The container must be a view other than itemView, otherwise an IllegalStateException is
        // thrown; a null container is returned as is.
        if (itemView != ((RecyclerView.ViewHolder) h).itemView) {
            return itemView;
        }
        throw new IllegalStateException("Inconsistency detected! getSwipeableContainerView() returns itemView");
    }
}
