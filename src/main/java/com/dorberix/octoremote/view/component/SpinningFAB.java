/*
 * FloatingActionButton subclass whose show and hide helpers also switch clickability, so a hidden
 * button is not clickable. When its drawable is a LayerDrawable, the constructor hides layer 1 by
 * setting its alpha to 0. It also prepares a 250 ms animator over 0..255 that reports each step to
 * a UiColorAnimationListener; that drawable must then have at least two layers.
 */
package com.dorberix.octoremote.view.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.ui.activity.UiColorAnimationListener;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SpinningFAB extends FloatingActionButton
{
    public static final int NONE = 0;

    public ValueAnimator iconAnimator;
    public boolean expanded = false;

    @Override
    public CoordinatorLayout.Behavior<FloatingActionButton> getBehavior()
    {
        // A new Behavior instance is returned on each call.
        return new Behavior();
    }

    public SpinningFAB(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        if(getDrawable() instanceof LayerDrawable)
        {
            iconAnimator = ValueAnimator.ofInt(0, 255);
            iconAnimator.setDuration(250);
            iconAnimator.addUpdateListener(new UiColorAnimationListener(this));
            LayerDrawable drawable = (LayerDrawable)getDrawable();
            drawable.getDrawable(1).setAlpha(0);
        }
    }

    public void hideAndDisable()
    {
        hide();
        setClickable(false);
    }

    public void showAndEnable()
    {
        show();
        setClickable(true);
    }
}
