/*
 * Draws a horizontal divider drawable between neighbouring RecyclerView children, and in
 * non-overlay mode reserves room for it under each item. getItemOffsets adds dividerHeight of
 * bottom space per item unless overlay is set. onDrawOver walks each pair of adjacent visible
 * children that touch and sit at the same elevation. It paints the divider in the gap, or over the
 * upper child's bottom edge in overlay mode, moved with the upper child's translation and faded to
 * the pair's average alpha.
 */
package app.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

public class DividerDecoration extends RecyclerView.ItemDecoration {
	public final Drawable divider;
	public final int dividerHeight;
	public final boolean overlay;

	public DividerDecoration(Drawable divider, boolean overlay) {
		this.divider = divider;
		// A null drawable gives height 0, and onDrawOver then skips every pair.
		dividerHeight = divider != null ? divider.getIntrinsicHeight() : 0;
		this.overlay = overlay;
	}

	@Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (overlay) {
			outRect.set(0, 0, 0, 0);
		} else {
			outRect.set(0, 0, 0, dividerHeight);
		}
	}

	@Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		int childCount = parent.getChildCount();
		if (childCount == 0) {
			return;
		}
		// Without overlay, touching items sit dividerHeight apart because of the offsets, so the
		// gap must stay under dividerHeight + 1: height 2 gives threshold 3, so a gap of 2 passes
		// and 3 does not.
		float threshold = overlay ? 1.f : dividerHeight + 1.f;
		// Each child is paired with the next one, so the last child never gets a divider.
		for (int i = 0; i < childCount - 1; i++) {
			View child = parent.getChildAt(i);
			View nextChild = parent.getChildAt(i + 1);
			if (child.getVisibility() != View.VISIBLE || nextChild.getVisibility() != View.VISIBLE) {
				continue;
			}
			float bottom = child.getBottom();
			float bottomY = bottom + child.getTranslationY();
			float top = nextChild.getTop();
			float topY = top + nextChild.getTranslationY();
			float right = child.getRight() + child.getTranslationX();
			float nextLeft = nextChild.getLeft() + nextChild.getTranslationX();
			// draw only between neighbouring children that touch each other
			if (dividerHeight == 0 || !(Math.abs(topY - bottomY) < threshold)) {
				continue;
			}

			float z = ViewCompat.getTranslationZ(child) + ViewCompat.getElevation(child);
			// Pairs whose elevation plus Z translation differ by 1 or more are skipped.
			if (!(Math.abs(ViewCompat.getTranslationZ(nextChild) + ViewCompat.getElevation(nextChild) - z) < 1.f)) {
				continue;
			}
			float alpha = child.getAlpha();
			float nextAlpha = nextChild.getAlpha();
			// Translation is rounded by adding 0.5 and truncating, and the same shift is applied
			// to all four bounds.
			int leftMargin = (int) (child.getTranslationX() + 0.5f);
			int topMargin = (int) (child.getTranslationY() + 0.5f);
			if (dividerHeight != 0) {
				int divLeft = child.getLeft();
				int divRight = child.getRight();
				// In overlay mode the divider covers the child's bottom dividerHeight pixels;
				// otherwise it fills the offset area just below the child.
				int divTop = child.getBottom() - (overlay ? dividerHeight : 0);
				int divBottom = divTop + dividerHeight;
				// Alphas 1.0 and 0.5 give 1.5 * 255 / 2 + 0.5 = 191.75, set as 191.
				divider.setAlpha((int) ((alpha + nextAlpha) * 255 / 2f + 0.5f));
				divider.setBounds(divLeft + leftMargin, divTop + topMargin, divRight + leftMargin,
						divBottom + topMargin);
				divider.draw(c);
			}
		}
	}
}
