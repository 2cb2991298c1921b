/*
 * Forwards each touch on the search area to the ripple and the text field and requests focus, then
 * returns false so the event is not consumed.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class SearchTouchListener implements View.OnTouchListener {

    public final SearchHeaderViewHolder holder;

    public SearchTouchListener(SearchHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        this.holder.binding.searchRipple.onTouchEvent(motionEvent);
        this.holder.binding.searchEditText.onTouchEvent(motionEvent);
        this.holder.binding.searchEditText.requestFocusFromTouch();
        return false;
    }
}
