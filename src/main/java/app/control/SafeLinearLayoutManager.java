package app.control;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical linear layout manager that logs and swallows exceptions thrown while
 * laying out its children.
 */

public class SafeLinearLayoutManager extends LinearLayoutManager {
	public SafeLinearLayoutManager(StatusFragment fragment, Context context) {
		// Orientation 1 is vertical, and items are not reversed.
		super(context, 1, false);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// A swallowed exception leaves that layout pass unfinished instead of crashing the app;
		// the next layout pass tries again.
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException | IllegalArgumentException | IllegalStateException e) {
			Log.e("Error", "Exception in RecyclerView (known issue)");
		}
	}
}
