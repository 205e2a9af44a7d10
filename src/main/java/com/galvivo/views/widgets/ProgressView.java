/*
 * Both layers are round rects with a radius of half the height. setPercent clamps the value and
 * invalidates, and onDraw reuses one Paint and one RectF.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal rounded progress bar: a grey track with an orange fill.
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mPercent;

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param percent 0..1; values outside are clamped
     */
    public void setPercent(float percent) {
        mPercent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        // Reset on every draw because the fill step below narrows right.
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(0xFFE5E5E5);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // At 0, only the track is drawn. Example: 200 px wide at 0.25 gives a fill from 0 to 50 px
        // at full height over the track.
        if (mPercent > 0) {
            mRect.right = getWidth() * mPercent;
            mPaint.setColor(0xFFF78E00);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
