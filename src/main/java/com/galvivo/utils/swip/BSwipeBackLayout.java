/*
 * FrameLayout that wraps one content view and turns a mostly horizontal drag to the right into a
 * translation of that view. Both touch methods share the down position and the canStart and
 * dragging state: a down sets canStart, a move that passes the slope test starts the drag, later
 * moves call moveTo, and release hands over to settle, which also animates through moveTo. The
 * package-visible fields are settings written by BSwipeBackPage.
 */
package com.galvivo.utils.swip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity content and slides it right with the finger. Released past a third of the
 * width (or flung right) it slides off and the listeners get onScrollToClose; otherwise it
 * slides back.
 */
class BSwipeBackLayout extends FrameLayout {
    boolean swipeEnabled = true;
    BSwipeBackPage.ISwipe condition;
    int scrimColor = 0x99000000;
    float edgePercent = 0.1f;
    int duration = 300;
    final List<BSwipeListener> listeners = new ArrayList<>();

    private final int touchSlop;
    private final int minFlingVelocity;
    private View content;
    private Drawable contentBackground;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean canStart;
    private boolean dragging;
    private float offset;

    BSwipeBackLayout(Context context) {
        super(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        // Four times the system minimum, so only a clear fling closes the page before it passes a
        // third of the width.
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        // A FrameLayout skips onDraw by default, and the scrim would then never paint.
        setWillNotDraw(false);
    }

    void setContentBackground(Drawable background) {
        contentBackground = background;
    }

    void attachContent(View view) {
        content = view;
        // The saved window background goes onto the content only if the content has none, so the
        // page stays opaque while the window behind it is transparent.
        if (contentBackground != null && view.getBackground() == null) {
            view.setBackground(contentBackground);
        }
        addView(view);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (shouldStartDrag(ev)) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                canStart = false;
                break;
        }
        // Once dragging is true, the rest of the gesture is taken from the children and sent to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already seen this down.
                return canStart;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && shouldStartDrag(ev)) {
                    startDrag(ev);
                }
                if (dragging) {
                    velocityTracker.addMovement(ev);
                    // The translation follows the finger from the rebased downX and never goes
                    // below 0: downX 12 with the finger at 212 gives offset 200.
                    moveTo(Math.max(0, ev.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getXVelocity();
                    velocityTracker.recycle();
                    velocityTracker = null;
                    dragging = false;
                    // A cancel always slides back. An up closes past a third of the width (400 px
                    // on a 1080 px screen passes, since the threshold is 360) or on a fast enough
                    // fling to the right.
                    boolean close = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && (offset > getWidth() / 3f || velocity > minFlingVelocity);
                    settle(close);
                }
                canStart = false;
                return true;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        // With no condition, swipes may start only at the edge; a condition whose interceptEdge
        // returns false allows a down anywhere.
        boolean edgeOnly = condition == null || condition.interceptEdge(ev);
        // With width 1080 and edgePercent 0.1, a down can start a swipe only at x up to 108.
        canStart = !edgeOnly || downX <= getWidth() * edgePercent;
        if (canStart) {
            for (BSwipeListener listener : listeners) {
                listener.onEdgeTouch();
            }
        }
    }

    private boolean shouldStartDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = Math.abs(ev.getY() - downY);
        // The move must go right by more than the touch slop and be more than twice as horizontal
        // as vertical: dx 40 with dy 15 passes, dx 40 with dy 25 fails.
        return canStart && dx > touchSlop && dx > dy * 2
                && (condition == null || condition.canSwipe(ev));
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        // At offset 0 this makes the content start from the finger's current position, so it does
        // not jump by the slop already travelled.
        downX = ev.getX() - offset;
        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        // Stops ancestors such as a scrolling parent from taking over the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void moveTo(float x) {
        offset = x;
        content.setTranslationX(x);
        invalidate();
        int width = getWidth();
        // percent is capped at 1 and is 0 before layout; x 540 on width 1080 gives 0.5.
        float percent = width == 0 ? 0 : Math.min(1f, x / width);
        for (BSwipeListener listener : listeners) {
            listener.onScroll(percent, (int) x);
        }
    }

    private void settle(final boolean close) {
        // Animates from the current offset to the full width when closing, or to 0 otherwise,
        // repainting and notifying listeners on each frame through moveTo.
        ValueAnimator animator = ValueAnimator.ofFloat(offset, close ? getWidth() : 0);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (close) {
                    // Looping over a copy keeps the loop valid if a listener changes the list
                    // while it handles the close.
                    for (BSwipeListener listener : new ArrayList<>(listeners)) {
                        listener.onScrollToClose();
                    }
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (offset <= 0 || getWidth() == 0) {
            return;
        }
        // The scrim covers the uncovered strip left of the content and fades as it widens.
        float fade = 1f - offset / getWidth();
        // The scrim's own alpha is scaled by the share of content still on screen: alpha 153 at
        // offset 270 of 1080 becomes 114.
        int alpha = (int) (((scrimColor >>> 24) & 0xFF) * fade);
        int color = (alpha << 24) | (scrimColor & 0x00FFFFFF);
        canvas.save();
        // Only the strip from 0 to offset is painted, which is the area the content has left.
        canvas.clipRect(0, 0, offset, getHeight());
        canvas.drawColor(color);
        canvas.restore();
    }
}
