/*
 * Captures one item's swipe setup when the swipe starts. It takes a 2-bit flag for each direction
 * from a packed int, and records the holder's container view with its size and reciprocals.
 * DEFAULT_SLIDE_INTERPOLATOR is a mode-0 curve that tops out at 0.15.
 */
package swipe;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeItemState {
    public static final Interpolator DEFAULT_SLIDE_INTERPOLATOR = new SwipeInterpolator(0.15f, 0);
    public final int containerHeight;
    public View containerView;
    public int containerWidth;
    public int downSwipeFlags;
    public int leftSwipeFlags;
    public float inverseHeight;
    public float inverseWidth;
    public final boolean reversed;
    public int rightSwipeFlags;
    public int startX;
    public int startY;
    public float swipeAmount;
    public int swipeDelta;
    public int swipeDirection;
    public SwipeManager swipeManager;
    public int upSwipeFlags;
    public RecyclerView.ViewHolder viewHolder;

    public SwipeItemState(SwipeManager swipeManager2, RecyclerView.ViewHolder viewHolder2, int translationDirection, boolean isReversed) {
        this.swipeManager = swipeManager2;
        this.viewHolder = viewHolder2;
        // Each direction takes two bits, 6 bits apart. For example, 4097 (bits 0 and 12 set) gives
        // left 1, up 0, right 1, down 0.
        this.leftSwipeFlags = (translationDirection >>> 0) & 3;
        this.upSwipeFlags = (translationDirection >>> 6) & 3;
        this.rightSwipeFlags = (translationDirection >>> 12) & 3;
        this.downSwipeFlags = (translationDirection >>> 18) & 3;
        this.reversed = isReversed;
        // The holder must implement SwipeableItemViewHolder, since getContainerView returns null
        // otherwise and the next line calls getWidth on it.
        this.containerView = SwipeableItemUtils.getContainerView(viewHolder2);
        this.containerWidth = this.containerView.getWidth();
        this.containerHeight = this.containerView.getHeight();
        // A zero width or height gives a reciprocal of 0 rather than dividing by zero.
        this.inverseWidth = this.containerWidth != 0 ? 1.0f / ((float) this.containerWidth) : 0.0f;
        this.inverseHeight = this.containerHeight != 0 ? 1.0f / ((float) this.containerHeight) : 0.0f;
    }
}
