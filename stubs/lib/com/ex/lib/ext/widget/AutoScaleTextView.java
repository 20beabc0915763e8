// Replacement (helper library): AutoScaleTextView, written from the app's callers.
package com.ex.lib.ext.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** TextView that shrinks its text size (down to minTextSize, default 8sp) so one line fits its width. */
public class AutoScaleTextView extends TextView {
    private float preferredSize;
    private float minSize;
    private boolean fitting;

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        if (attrs != null) {
            try {
                TypedArray a = context.obtainStyledAttributes(attrs, com.ex.lib.R.styleable.AutoScaleTextView, defStyle, 0);
                minSize = a.getDimension(com.ex.lib.R.styleable.AutoScaleTextView_minTextSize, minSize);
                a.recycle();
            } catch (RuntimeException ignored) {
                // attribute not available: keep the default
            }
        }
        preferredSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (!fitting) {
            preferredSize = getTextSize();
            refit();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        refit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) refit();
    }

    private void refit() {
        int avail = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (preferredSize <= 0 || avail <= 0) return;
        String text = getText() == null ? "" : getText().toString();
        Paint p = new Paint(getPaint());
        float size = preferredSize;
        p.setTextSize(size);
        while (size > minSize && p.measureText(text) > avail) {
            size = Math.max(minSize, size - 1);
            p.setTextSize(size);
        }
        if (size != getTextSize()) {
            fitting = true;
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            fitting = false;
        }
    }
}
