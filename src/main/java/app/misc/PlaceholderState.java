package app.misc;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionMoveToSwipedDirection;

/**
 * What a swiped row does once the swipe is done: the row stays slid out of the window, release runs
 * when the swipe's result is applied and reset when the slide animation has ended.
 */
public class PlaceholderState extends SwipeResultActionMoveToSwipedDirection {
    public final int value;

    public PlaceholderState() {
        value = 0;
    }

    public void reset() {}

    public void release() {}

    @Override
    protected void onPerformAction() {
        release();
    }

    @Override
    protected void onCleanUp() {
        reset();
    }
}
