/*
 * Moves a tab indicator between the bounds of two tabs with sine easing. The left and right edges
 * are eased differently, so the indicator stretches while it travels and shrinks back at the end.
 * Only the horizontal bounds change, and the indicator keeps its current top and bottom.
 */
package app.ui.tab;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.ui.tab.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

import app.ui.util.Interpolators;

public class SineTabIndicatorInterpolator extends TabIndicatorInterpolator {

	public static float easeInSine(float fraction) {
		// Maps 0 to 0 and 1 to 1, but stays slow at first. At 0.5 it gives about 0.293, while
		// sin(0.5·π/2) gives about 0.707.
		return (float) (1 - Math.cos(fraction * Math.PI / 2));
	}

	@Override
	public void b(TabLayout tabLayout, View startTitle, View endTitle, float fraction, Drawable indicator) {
		RectF startBounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, startTitle);
		RectF endBounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, endTitle);

		// the leading edge eases out and the trailing edge eases in, so the indicator stretches while moving
		final boolean movingRight = startBounds.left < endBounds.left;
		// Moving right at fraction 0.5, the left edge has covered about 29% of the distance and
		// the right edge about 71%, so the indicator is wider halfway. Moving left, the roles swap
		// so the left edge leads.
		final float startInterpolation = movingRight ? easeInSine(fraction) : (float) Math.sin(fraction * Math.PI / 2);
		final float endInterpolation = movingRight ? (float) Math.sin(fraction * Math.PI / 2) : easeInSine(fraction);
		// Float bounds are cut to int before interpolating, so fractional pixels are dropped.
		indicator.setBounds(Interpolators.lerpInt((int) startBounds.left, (int) endBounds.left, startInterpolation), indicator.getBounds().top, Interpolators.lerpInt((int) startBounds.right, (int) endBounds.right, endInterpolation), indicator.getBounds().bottom);
	}
}
