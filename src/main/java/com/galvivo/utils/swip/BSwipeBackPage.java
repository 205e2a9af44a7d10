/*
 * Per-activity facade over a BSwipeBackLayout. The package-private onCreate and onPostCreate,
 * called from BSwipeBackHelper, make the window transparent and move the content into the layout.
 * The public setters write the layout's fields directly, so changes apply from the next touch.
 * onCreate must run before onPostCreate, because the background it saves is applied when the
 * content is attached.
 */
package com.galvivo.utils.swip;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * The swipe-back settings of one activity. Setters return the page so they can be chained.
 */
public class BSwipeBackPage {
    private final Activity activity;
    private final BSwipeBackLayout layout;
    private boolean relateEnable;

    BSwipeBackPage(Activity activity) {
        this.activity = activity;
        this.layout = new BSwipeBackLayout(activity);
    }

    /**
     * Makes the window background transparent; the content keeps the old background.
     */
    void onCreate() {
        // The decor background is read before it is replaced, so the content can keep it and
        // whatever lies behind shows only where the content slides away.
        Drawable background = activity.getWindow().getDecorView().getBackground();
        layout.setContentBackground(background);
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Moves the window content into the swipe layout.
     */
    void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Once the layout has a parent the content has already been moved, so a second call leaves
        // the tree alone.
        if (layout.getParent() != null) {
            return;
        }
        // The decor's first child is moved rather than rebuilt, so its views and listeners stay
        // intact.
        View content = decor.getChildAt(0);
        decor.removeView(content);
        layout.attachContent(content);
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public BSwipeBackPage setSwipeBackEnable(boolean enable) {
        layout.swipeEnabled = enable;
        return this;
    }

    public BSwipeBackPage setSwipeCondition(ISwipe condition) {
        layout.condition = condition;
        return this;
    }

    /** Color drawn over the uncovered area, fading out as the page moves away. */
    public BSwipeBackPage setScrimColor(int color) {
        layout.scrimColor = color;
        return this;
    }

    /** Share of the width, from the left edge, where a swipe may start (0..1). */
    public BSwipeBackPage setSwipeEdgePercent(float percent) {
        layout.edgePercent = percent;
        return this;
    }

    public BSwipeBackPage addListener(BSwipeListener listener) {
        layout.listeners.add(listener);
        return this;
    }

    /**
     * Whether the previous page should move along; only recorded, the previous page stays still.
     */
    public BSwipeBackPage setSwipeRelateEnable(boolean enable) {
        relateEnable = enable;
        return this;
    }

    /** Duration in ms of the settle animation after release. */
    public BSwipeBackPage setSwipeDuration(int duration) {
        layout.duration = duration;
        return this;
    }

    public interface ISwipe {
        /** True when a swipe may start only within the edge area. */
        boolean interceptEdge(MotionEvent event);

        /** False vetoes a swipe for this event. */
        boolean canSwipe(MotionEvent event);
    }
}
