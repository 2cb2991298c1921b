package com.dorberix.octoremote.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows its first child rotated -90 degrees, so a horizontal widget runs vertically. Only child 0
 * is handled, and it must exist.
 */
public class SeekBarRotator extends ViewGroup
{
    @Override
    public void onLayout(boolean changed, int verticalLeft, int verticalTop, int verticalRight, int verticalBottom)
    {
        // Lay out the child view that actually draws the rotated content.
        View rotatedView = getChildAt(0);

        if(rotatedView.getVisibility() != View.GONE)
        {
            // The pivot is set to the child's top-left, so the rotation happens about its layout
            // origin. The layout call below relies on this.
            rotatedView.setPivotX(0.0f);
            rotatedView.setPivotY(0.0f);

            rotatedView.setRotation(-90.0f);

            // Example: this view is 48 wide and 300 tall. The child is laid out at
            // (0,300)-(300,348), 300x48, and the rotation turns it up to cover 0..48 by 0..300.
            int verticalWidth = verticalRight - verticalLeft;
            int verticalHeight = verticalBottom - verticalTop;

            /*
            Views are always measured first, then rotated. This means that the rotated view needs to be as wide as the unrotated view is tall.
            The top left point is sent to 0, verticalHeight by the translation and rotation:
            Translate 0, verticalHeight
            Rotate (-90.0f)
            The width and height are re-calculated from the mapped coordinates, hence they're the other way round.
            */
            rotatedView.layout(0, verticalHeight, verticalHeight, verticalWidth + verticalHeight);
        }
    }

    public SeekBarRotator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int horizontalWidthSpec, int horizontalHeightSpec)
    {
        // If the child is visible, measure it with swapped specs, then use
        // its swapped dimensions for this view.
        final View rotatedView = getChildAt(0);
        // The child gets this view's height spec as its width spec, and the reverse. The AndState
        // values carry the child's measured-state bits into the swapped result.
        if (rotatedView.getVisibility() != GONE)
        {
            // Measure child views.
            measureChild(rotatedView, horizontalHeightSpec, horizontalWidthSpec);

            // After measuring, get the height and width of the rotated child
            // view, swapped because the child is drawn rotated.
            int rotatedWidth = rotatedView.getMeasuredHeightAndState();
            int rotatedHeight = rotatedView.getMeasuredWidthAndState();

            // Set the width and height of this view to match the swapped
            // dimensions of the rotated view.
            setMeasuredDimension(rotatedWidth, rotatedHeight);
        }
        else
        {
            // If the child is not visible, this view takes no size of its own.
            setMeasuredDimension(resolveSizeAndState(0, horizontalWidthSpec, 0), resolveSizeAndState(0, horizontalHeightSpec, 0));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }
}
