/*
 * ViewPager that ignores touches while its public locked flag is true. Both interception and its
 * own touch handling return false, and the && short-circuit means the ViewPager methods are not
 * called at all, so a swipe cannot change the page.
 */
package com.dorberix.octoremote.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockingViewPager extends ViewPager
{
    public boolean locked = false;

    public LockingViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt)
    {
        boolean result = !locked && super.onTouchEvent(evt);
        return result;
    }

    public interface SwipeLockListener
    {
    }
}
