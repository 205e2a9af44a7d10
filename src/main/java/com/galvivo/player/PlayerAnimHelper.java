/*
 * Both directions run on the view's ViewPropertyAnimator for 200 ms and leave alpha at 1 once
 * done.
 */
package com.galvivo.player;

import android.view.View;

/**
 * Fades player overlays in and out.
 */
public class PlayerAnimHelper {
    private static final long DURATION = 200;

    /**
     * Shows the view fading in from transparent, or fades it out and then sets it GONE.
     */
    public static void animateVisibility(final View view, boolean visible) {
        // Cancelling first stops a running fade-out, and with it its GONE action, when the view is
        // shown again mid-fade.
        view.animate().cancel();
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setAlpha(0f);
                view.setVisibility(View.VISIBLE);
            }
            view.animate().alpha(1f).setDuration(DURATION).withEndAction(null).start();
        } else {
            // A view that is already INVISIBLE or GONE is left as it is, with no animation.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                    view.setAlpha(1f);
                }
            }).start();
        }
    }
}
