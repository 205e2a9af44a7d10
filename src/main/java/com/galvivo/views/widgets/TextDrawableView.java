/*
 * Tints only the compound drawables set when it is called; drawables set later stay untinted.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView whose compound drawables can be tinted with one colour.
 */
public class TextDrawableView extends AppCompatTextView {

    public TextDrawableView(Context context) {
        super(context);
    }

    public TextDrawableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextDrawableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableColor(int color) {
        for (Drawable drawable : getCompoundDrawables()) {
            if (drawable != null) {
                // mutate gives this drawable its own state, so the filter does not spread to other
                // users of the same resource. SRC_IN keeps the drawable's shape and alpha but
                // replaces its colours.
                drawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        invalidate();
    }
}
