/*
 * Draws a bitmap scaled uniformly to fit inside the view and centred on the axis with space left
 * over. setImageBitmap stores the bitmap, records its height-to-width ratio in aspectRatio and
 * invalidates. onDraw compares that ratio with the view's own to decide whether width or height
 * limits the scale.
 */
package com.dorberix.octoremote.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

public class ResizingImageView extends View
{

    public float aspectRatio;
    public Bitmap bitmap;

    public final Matrix matrix;

    public ResizingImageView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet, 0);

        matrix = new Matrix();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (bitmap == null)
        {
            return;
        }

        matrix.reset();

        float scale, translateX, translateY;

        // The view is relatively taller than the bitmap, so it fits the width and centres
        // vertically. Example: a 1000x1000 view and a 640x480 bitmap (ratio 0.75) give scale
        // 1.5625 and translateY 125.
        if ((float) getHeight() / getWidth() > aspectRatio)
        {
            scale = (float) getWidth() / bitmap.getWidth();
            translateX = 0;
            translateY = (getHeight() - bitmap.getHeight() * scale) / 2f;
        }
        else
        {
            scale = (float) getHeight() / bitmap.getHeight();
            translateX = (getWidth() - bitmap.getWidth() * scale) / 2f;
            translateY = 0;
        }

        matrix.postScale(scale, scale);

        matrix.postTranslate(translateX, translateY);

        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
    }

    public void setImageBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        // Needs a non-null bitmap, since its size is read here.
        this.aspectRatio = ((float) bitmap.getHeight()) / bitmap.getWidth();
        invalidate();
    }
}
