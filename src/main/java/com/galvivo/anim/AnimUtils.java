/*
 * Plays press feedback on a view by scaling both axes down and back up together, optionally
 * calling back when the set ends.
 */
package com.galvivo.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations.
 */
public final class AnimUtils {

    private AnimUtils() {
    }

    public static void playClickAnim(View view) {
        playClickAnim(view, null);
    }

    /**
     * Shrinks the view to 90% and back over 200 ms, then tells the listener.
     */
    public static void playClickAnim(final View view, final AnimListener listener) {
        // The values 1, 0.9, 1 make the dip and return inside one animator; over 200 ms with the
        // default interpolator, the view reaches 0.9 about 100 ms in.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(200);
        if (listener != null) {
            // onAnimationEnd also fires after a cancel, so the listener runs whether the animation
            // completes or is cancelled.
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimEnd(view);
                }
            });
        }
        set.start();
    }

    public interface AnimListener {
        void onAnimEnd(View view);
    }
}
