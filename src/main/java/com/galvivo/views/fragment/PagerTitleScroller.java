/*
 * A scrolling title strip that holds one horizontal row of titles and paints a selection index
 * over them. The host feeds it pager scroll values through onPageScrolled, which stores them and
 * redraws. dispatchDraw then draws the titles first and hands the stored values to the index
 * listener, so the index appears on top.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontally scrolling strip of tab titles. After drawing its titles it lets the index drawer
 * paint the selection index for the pager's scroll position.
 */
public class PagerTitleScroller extends HorizontalScrollView {

    public interface OnIndexDrawListener {
        void onIndexDraw(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset,
                         int positionOffsetPixels);
    }

    private OnIndexDrawListener mIndexDrawListener;
    private int mPosition;
    private float mPositionOffset;
    private int mPositionOffsetPixels;

    public PagerTitleScroller(Context context) {
        super(context);
    }

    public PagerTitleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagerTitleScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The row holding the titles, created on first use.
     */
    public LinearLayout getTitleContainer() {
        // The row is created lazily, and a HorizontalScrollView takes only one child, so every
        // call returns the same row. A child declared in the layout must be a LinearLayout for the
        // cast below to work.
        if (getChildCount() == 0) {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        return (LinearLayout) getChildAt(0);
    }

    public void setOnIndexDrawListener(OnIndexDrawListener listener) {
        mIndexDrawListener = listener;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        mPositionOffsetPixels = positionOffsetPixels;
        // Redraws so that dispatchDraw passes the new position to the listener.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mIndexDrawListener != null) {
            mIndexDrawListener.onIndexDraw(this, canvas, mPosition, mPositionOffset, mPositionOffsetPixels);
        }
    }
}
