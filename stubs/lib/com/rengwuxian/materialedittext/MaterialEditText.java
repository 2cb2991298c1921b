/*
 * Small replacement of MaterialEditText (com.rengwuxian.materialedittext), written for this
 * project because no registry here serves a build of it that works with AndroidX. Only what the
 * app uses: the hint floats as a small label above the field once text is typed, and an error set
 * with setError is written in red under the underline (no popup) until setError(null) or until the
 * text changes.
 */
package com.rengwuxian.materialedittext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class MaterialEditText extends AppCompatEditText {
    private static final int ERROR_COLOR = 0xFFD32F2F;

    private Paint labelPaint;
    private CharSequence error;

    public MaterialEditText(Context context) {
        super(context);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(getTextSize() * 0.75f);
        int room = (int) Math.ceil(labelPaint.getFontSpacing());
        // One line above for the label; one below the underline for the error, where the
        // background (the underline) is lifted by that line and its padding grows with it.
        Drawable background = getBackground();
        if (background != null) {
            setBackground(new InsetDrawable(background, 0, 0, 0, room));
        }
        setPadding(getPaddingLeft(), getPaddingTop() + room, getPaddingRight(),
                getPaddingBottom() + (background == null ? room : 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                setError(null);
            }
        });
    }

    @Override
    public void setError(CharSequence error) {
        this.error = error;
        invalidate();
    }

    @Override
    public CharSequence getError() {
        return error;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getScrollX() + getPaddingLeft();
        CharSequence hint = getHint();
        if (hint != null && length() > 0) {
            labelPaint.setColor(getCurrentHintTextColor());
            canvas.drawText(hint.toString(), x, getScrollY() - labelPaint.ascent(), labelPaint);
        }
        if (error != null) {
            labelPaint.setColor(ERROR_COLOR);
            canvas.drawText(error.toString(), x, getScrollY() + getHeight() - labelPaint.descent(), labelPaint);
        }
    }
}
