/*
 * NestedScrollView that refuses to intercept touch events while its public locked flag is true, so
 * gestures that start on a child stay with that child instead of being taken over as a scroll.
 */
package com.dorberix.octoremote.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockingScrollView extends NestedScrollView
{
    public boolean locked = false;

    public LockingScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(locked)
        {
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public interface ScrollLockListener
    {
    }
}
