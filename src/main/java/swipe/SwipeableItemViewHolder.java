/*
 * Contract for swipeable view holders: expose a sliding container view apart from itemView, slide
 * amounts for each axis and direction, state flags, a result and an enabled switch. The adapter
 * wrapper sets these on bind and resets them on recycle.
 */
package swipe;

import android.view.View;

public interface SwipeableItemViewHolder {
    float getMaxDownSwipeAmount();

    float getMaxLeftSwipeAmount();

    float getMaxRightSwipeAmount();

    float getMaxUpSwipeAmount();

    View getSwipeableContainerView();

    int getSwipeStateFlags();

    void setSwipeResult(int result);

    void setSwipeStateFlags(int flags);

    float getProportionalSwipeAmount();

    boolean isSwipeEnabled();

    void setSwipeEnabled(boolean enabled);

    float getSwipeItemHorizontalSlideAmount();

    void setSwipeItemHorizontalSlideAmount(float amount);

    void setSwipeItemSlideAmount(float horizontalAmount, float verticalAmount, boolean stopFollowing);

    void setSwipeItemState(int state);

    void setSwipeItemVerticalSlideAmount(float amount);
}
