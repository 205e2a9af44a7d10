/*
 * Draws divider lines between RecyclerView items and reserves space for them. getItemOffsets
 * reserves the divider's intrinsic width to the right of each item and its intrinsic height below
 * it. For a GridLayoutManager it skips the right side in the last column and the bottom in the
 * last row. onDraw paints a strip to the right of and below every visible child, sized from the
 * same drawable. With any other layout manager, no item counts as last, so every item gets both
 * gaps.
 */
package com.galvivo.views;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LineItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Its intrinsic width and height set the reserved gaps. Its minimum height sets the thickness
     * of the line drawn below each item.
     */
    private Drawable mDivider;

    /**
     * 构造函数
     */
    public LineItemDecoration(@ColorInt int lineColor) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(lineColor);
        // A 1px line: a ColorDrawable has no intrinsic size.
        line.setSize(1, 1);
        mDivider = line;
    }

    /**
     * 构造函数
     */
    public LineItemDecoration(Drawable lineDrawable) {
        // The drawable's intrinsic size becomes the gap size, so it should report a real width and
        // height.
        mDivider = lineDrawable;
    }

    /**
     * 绘制Item下方的分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        // Draws the strip below each child, widened by the child's side margins. For example, a
        // child spanning left 0 to right 100 with bottom 50, no margins and a 1px divider gets
        // bounds (0, 50, 100, 51).
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int top = child.getBottom() + params.bottomMargin;
            final int right = child.getRight() + params.rightMargin;
            final int bottom = top + mDivider.getMinimumHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * Draws the strip to the right of each child, stretched by its top and bottom margins. For
     * example, a child with right 100, top 0 and bottom 50 and a 1px divider gets bounds (100, 0,
     * 101, 50).
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int top = child.getTop() - params.topMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            final int bottom = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * 由于Divider也有长宽高，每一个Item需要向下或者向右偏移
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Set last from the item's adapter position, so the last column reserves nothing on the
        // right and the last row nothing below, as the position overload computes.
        getItemOffsets(outRect, parent.getChildAdapterPosition(view), parent);
    }

    /*
     * isLastRow -- 是不是最后一行
     * parent -- RecyclerView
     */
    public boolean isLastRow(int pos, RecyclerView parent) {
        // An item is in the last row when fewer than spanCount items follow it. With 9 items and 3
        // spans, pos 6 leaves 2 after it, so it is true. Pos 5 leaves 3, so it is false.
        boolean isLastRow = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int childCount = parent.getAdapter().getItemCount();
            if (childCount - pos - 1 < spanCount)
                isLastRow = true;
        }
        return isLastRow;
    }

    /**
     * Treats every item as one span wide. With 3 spans, positions 2, 5 and 8 are last in their
     * row.
     */
    public boolean isLastSpan(int pos, RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            if ((pos + 1) % spanCount == 0)
                return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Both strips are painted for every visible child, including children in the last column
        // or row.
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * 最后一列不向右偏移，最后一行不向下偏移
     */
    @Override
    public void getItemOffsets(Rect outRect, int pos, RecyclerView parent) {
        super.getItemOffsets(outRect, pos, parent);
        int divHorizontal = mDivider.getIntrinsicWidth();
        int divVertical = mDivider.getIntrinsicHeight();
        // For example, with a 1px divider, 3 spans and 9 items, pos 4 gets right 1 and bottom 1,
        // while pos 8 gets right 0 and bottom 0.
        outRect.set(0, 0, isLastSpan(pos, parent) ? 0 : divHorizontal, isLastRow(pos, parent) ? 0 : divVertical);
    }

}
