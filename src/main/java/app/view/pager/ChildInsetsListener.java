/*
 * Window-insets listener for a ViewPager. The pager applies the insets itself first; if they are
 * not consumed, the same insets go to every child. It then reports back, per side, the smallest
 * inset any child left over. The Rect field is reused between calls as scratch space.
 */
package app.view.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

public class ChildInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager parent;
    public final Rect rect;

    public ChildInsetsListener(ViewPager parent) {
        this.parent = parent;
        this.rect = new Rect();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        insets = ViewCompat.onApplyWindowInsets(v, insets);
        if (insets.isConsumed()) return insets;
        rect.left = insets.getSystemWindowInsetLeft();
        rect.top = insets.getSystemWindowInsetTop();
        rect.right = insets.getSystemWindowInsetRight();
        rect.bottom = insets.getSystemWindowInsetBottom();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child receives the pager's full insets, not what earlier children left.
            WindowInsetsCompat newInsets = ViewCompat.dispatchApplyWindowInsets(parent.getChildAt(i), insets);
            // Taking the minimum means a child that consumes a side wins: with a top inset of 48,
            // one child returning 0 and another returning 48 gives a top of 0.
            rect.left = Math.min(newInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(newInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(newInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(newInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        return insets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
