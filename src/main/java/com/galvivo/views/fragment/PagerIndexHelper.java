/*
 * Works out the span of the selection index from the title row and the pager scroll, then passes
 * it to a callback that paints it.
 */
package com.galvivo.views.fragment;

import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Works out where the selection index sits under the titles, sliding from one title to the next
 * as the pager scrolls, and hands that span to the callback to paint.
 */
public class PagerIndexHelper {

    public interface OnCovertCallback {
        /**
         * left/right: the span under the titles; top and bottom are the strip's bottom edge.
         */
        void onCovertFinished(Canvas canvas, int left, int top, int right, int bottom);
    }

    private OnCovertCallback mCallback;

    public void setOnCovertCallback(OnCovertCallback callback) {
        mCallback = callback;
    }

    /**
     * Interpolates between the current title and the next by positionOffset: current 0..100 and
     * next 100..260 at offset 0.5 give 50..180. The last page has no next title, so the index
     * stays under its own title. With no title at position, or no callback, nothing is drawn.
     */
    public void drawIndex(PagerTitleScroller scroller, Canvas canvas, int position, float positionOffset) {
        LinearLayout container = scroller.getTitleContainer();
        View current = container.getChildAt(position);
        if (current == null || mCallback == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = container.getChildAt(position + 1);
        if (next != null) {
            left += (next.getLeft() - left) * positionOffset;
            right += (next.getRight() - right) * positionOffset;
        }
        int bottom = scroller.getHeight();
        mCallback.onCovertFinished(canvas, (int) left, bottom, (int) right, bottom);
    }
}
