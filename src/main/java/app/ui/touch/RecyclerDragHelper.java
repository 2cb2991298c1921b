package app.ui.touch;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch listener that claims a vertical drag past touchSlop while enabled, and resets on up or
 * cancel.
 */
public class RecyclerDragHelper {

	public RecyclerView recyclerView;

	public int startY, touchSlop;
	public boolean dragging;
	public boolean enabled;
	public boolean verticalScrollable;

	public RecyclerView.OnItemTouchListener touchListener
			= new RecyclerView.OnItemTouchListener() {
		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			if (!enabled) {
				return false;
			}
			int action = e.getActionMasked();
			// Adding 0.5 before the cast rounds non-negative y to the nearest pixel.
			int y = (int) (e.getY() + 0.5f);
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					startY = y;
					dragging = false;
					break;
				case MotionEvent.ACTION_MOVE:
					// take over the gesture once the vertical movement exceeds the touch slop
					if (!dragging) {
						int dy = y - startY;
						// The check is strict, so a move of exactly touchSlop does not start a
						// drag. No drag starts without a layout manager or while it cannot scroll vertically.
						if (verticalScrollable && Math.abs(dy) > touchSlop) {
							RecyclerView.LayoutManager lm = rv.getLayoutManager();
							if (lm != null && lm.canScrollVertically()) {
								dragging = true;
							}
						}
					}
					// Once dragging, every later move returns true until up or cancel.
					if (dragging) {
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					resetDrag();
					return false;
			}
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
			if (!enabled) {
				return;
			}
			int action = e.getActionMasked();
			switch (action) {
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					resetDrag();
					break;
			}
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean _disallowIntercept) {
		}
	};

	/**
	 * Also zeroes startY; the next down sets it again.
	 */
	public final void resetDrag() {
		dragging = false;
		startY = 0;
	}
}
