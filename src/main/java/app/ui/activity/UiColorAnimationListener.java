/*
 * Updates colours and alpha on each animation frame, with a mode that picks the target. Mode 0
 * colours the welcome pager background and mode 1 tints the page indicators, divider and swipe
 * button. Mode 2 is set only by the SpinningFAB constructor and cross-fades the button's two
 * drawable layers. Modes 0 and 1 read the value from the activity's own animators, not from the
 * animator passed in.
 */
package app.ui.activity;

import android.animation.ValueAnimator;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.dorberix.octoremote.view.activity.WelcomeActivity;
import com.dorberix.octoremote.view.component.SpinningFAB;

public final class UiColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	public final Object target;
	public final int mode;

	/**
	 * The mode must be 0 or 1 here, because any other value reaches the branch that casts the
	 * target to SpinningFAB.
	 */
	public UiColorAnimationListener(WelcomeActivity activity, int mode) {
		this.mode = mode;
		this.target = activity;
	}

	public UiColorAnimationListener(SpinningFAB fab) {
		this.mode = 2;
		this.target = fab;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		switch (mode) {
			case 0: {
				WelcomeActivity activity = (WelcomeActivity) target;
				((ViewPager2) activity.binding.viewPager).setBackgroundColor((Integer) activity.backgroundAnimator.getAnimatedValue());
				return;
			}
			case 1: {
				WelcomeActivity activity = (WelcomeActivity) target;
				activity.binding.pageIndicator0.setColorFilter((Integer) activity.textColorAnimator.getAnimatedValue());
				// All four views get the same colour from textColorAnimator, so they change in
				// step.
				activity.binding.pageIndicator1.setColorFilter((Integer) activity.textColorAnimator.getAnimatedValue());
				activity.binding.divider.setBackgroundColor((Integer) activity.textColorAnimator.getAnimatedValue());
				activity.binding.swipeRightButton.setColorFilter((Integer) activity.textColorAnimator.getAnimatedValue());
				return;
			}
			default: {
				SpinningFAB spinningFAB = (SpinningFAB) target;
				// cross-fade the two drawable layers
				((LayerDrawable) spinningFAB.getDrawable()).getDrawable(0).setAlpha(255 - ((Integer) animator.getAnimatedValue()));
				((LayerDrawable) spinningFAB.getDrawable()).getDrawable(1).setAlpha((Integer) animator.getAnimatedValue());
				return;
			}
		}
	}
}
