/*
 * Plain AppCompatTextView subclass that can be inflated from XML through its two-argument
 * constructor, adding only a NONE constant of zero.
 */
package com.dorberix.octoremote.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FABLabel extends AppCompatTextView
{
    public static final int NONE = 0;

    public FABLabel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

}
