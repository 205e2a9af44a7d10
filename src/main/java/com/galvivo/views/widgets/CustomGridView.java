/*
 * Measures every visible child to the same exact cell size, derived from the grid's own width.
 * Children are then placed row by row according to their index among visible children. GONE
 * children take no cell, and the height is whole rows of cells plus vertical padding.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out in rows of rawCount equal columns; each cell is gridRate times as tall as it
 * is wide.
 */
public class CustomGridView extends ViewGroup {

    private float mGridRate = 1f;
    private int mRawCount = 1;

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param rate cell height / cell width
     */
    public void setGridRate(float rate) {
        mGridRate = rate;
        requestLayout();
    }

    /**
     * @param count columns per row
     */
    public void setRawCount(int count) {
        mRawCount = Math.max(1, count);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division leaves leftover pixels empty on the right. For example, 1000 px wide
        // with no padding and 3 columns gives 333 px cells with 1 px unused.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mRawCount;
        int cellHeight = (int) (cellWidth * mGridRate);
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(cellWidthSpec, cellHeightSpec);
                visible++;
            }
        }
        // Ceiling division: 7 visible children in 3 columns give (7+2)/3 = 3 rows. With no visible
        // children there are 0 rows, so only the padding remains.
        int rows = (visible + mRawCount - 1) / mRawCount;
        // heightMeasureSpec is never read: the grid always reports the height its rows need, and
        // the width is the spec size whatever its mode.
        setMeasuredDimension(width, rows * cellHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int left = getPaddingLeft() + (index % mRawCount) * child.getMeasuredWidth();
            int top = getPaddingTop() + (index / mRawCount) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            index++;
        }
    }
}
