/*
 * Animates translationY between the view's own height, just below its resting place, and 0 over
 * 250 ms. Visibility changes only at the ends: visible before opening, gone after closing. Each
 * call cancels the running animation first, so a close during an open starts from the current
 * offset.
 */
package com.galvivo.views.widgets.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Bottom panel that slides up to open and down to close; it starts closed (gone).
 */
public class DrawerView extends FrameLayout {

    private static final long DURATION = 250;

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
    }

    public void open(final DrawerListener listener) {
        setVisibility(VISIBLE);
        // Posted so a first open has a measured height to slide from.
        post(() -> {
            animate().cancel();
            setTranslationY(getHeight());
            animate().translationY(0).setDuration(DURATION).withEndAction(() -> {
                if (listener != null) {
                    listener.onOpened(this);
                }
            }).start();
        });
    }

    public void close(final DrawerListener listener) {
        animate().cancel();
        // A cancelled animation skips withEndAction, so if an open interrupts this close, the view
        // stays visible and onClosed is not called.
        animate().translationY(getHeight()).setDuration(DURATION).withEndAction(() -> {
            setVisibility(GONE);
            if (listener != null) {
                listener.onClosed(this);
            }
        }).start();
    }
}
