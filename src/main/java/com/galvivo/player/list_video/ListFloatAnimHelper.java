/*
 * Animates a video view between two recorded screen states (position, size and translation) for
 * list-to-float transitions. Call recordStartState first, then recordEndState, which derives its
 * translation offset from the start data. playExitAnimation moves the view from the start state to
 * the end state, and playEnterAnimation runs the reverse path back to the start state. Each runs
 * for 600 ms, keeps isAnimating true while running and calls the listener when it ends.
 */
package com.galvivo.player.list_video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description : 列表视频转场过渡动画的封装
 */
public class ListFloatAnimHelper {

    public interface OnTransformStateListener {
        void onTransformEnd();
    }

    /**
     * Sizes in pixels, taken from getWidth and getHeight when recorded.
     */
    private int startWidth = 0;
    private int startHeight = 0;

    private int endWidth = 0;
    private int endHeight = 0;

    /**
     * Set true when either animation starts and false when it ends.
     */
    public boolean isAnimating;

    private int[] startLocation = new int[2];
    private int[] endLocation = new int[2];

    /**
     * Translation that places the view at the end location when the enter animation begins; set by
     * recordEndState.
     */
    private float[] translationOffset = new float[2];

    private boolean exitAnimEnabled = true;
    private boolean enterAnimEnabled = true;

    private float startTranslationY, startTranslationX;

    public ListFloatAnimHelper(Activity act) {

    }

    /**
     * 启动进入动画
     */
    public void playEnterAnimation(View view, OnTransformStateListener listener) {
        // When disabled, this returns at once and the listener is never called.
        if (!enterAnimEnabled) {
            return;
        }

        // dx and dy point from end to start, so translation runs from translationOffset back to
        // the start translation. E.g. start y 400, end y 100 and start translation 0 give an
        // offset of -300, and the view slides from -300 to 0.
        final int dx = startLocation[0] - endLocation[0];
        final int dy = startLocation[1] - endLocation[1];

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setTranslationX(translationOffset[0] + (dx) * value);
                view.setTranslationY(translationOffset[1] + (dy) * value);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Size runs from the end size back to the start size, e.g. from 540 to 1080 wide.
                params.width = (int) (endWidth + (startWidth - endWidth) * value);
                params.height = (int) (endHeight + (startHeight - endHeight) * value);
                view.setLayoutParams(params);
            }
        });

        // 开启动画监听过渡
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                listener.onTransformEnd();
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }
        });
        valueAnimator.setDuration(600);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    /**
     * 为进入动画记录目标位置
     */
    public void recordEndState(View video) {
        // Must follow recordStartState, because the offset below is built from startLocation and
        // the start translation.
        endWidth = video.getWidth();
        endHeight = video.getHeight();
        video.getLocationOnScreen(endLocation);

        // 位移起点为开始时的位移加上两次位置的差量
        final int dx = endLocation[0] - startLocation[0];
        final int dy = endLocation[1] - startLocation[1];
        translationOffset[0] = startTranslationX + dx;
        translationOffset[1] = startTranslationY + dy;
    }

    /**
     * 为退出动画记录初始位置
     */
    public void recordStartState(View videoContainer) {
        // Captures position, size and current translation, which both animations use as their
        // start-side values.
        videoContainer.getLocationOnScreen(startLocation);
        startWidth = videoContainer.getWidth();
        startHeight = videoContainer.getHeight();
        startTranslationY = videoContainer.getTranslationY();
        startTranslationX = videoContainer.getTranslationX();
    }

    public void setExitAnimEnabled(boolean enabled) {
        this.exitAnimEnabled = enabled;
    }

    public void setEnterAnimEnabled(boolean enabled) {
        this.enterAnimEnabled = enabled;
    }

    public void playExitAnimation(View view, OnTransformStateListener listener) {
        // When disabled, this returns at once and the listener is never called.
        if (!exitAnimEnabled) {
            return;
        }
        // 反向记录
        final int dx = endLocation[0] - startLocation[0];
        final int dy = endLocation[1] - startLocation[1];

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Translation moves from the start translation by the end-minus-start difference;
                // with start y 400 and end y 100, the view moves up 300 pixels.
                view.setTranslationX(startTranslationX + (dx) * value);
                view.setTranslationY(startTranslationY + (dy) * value);

                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Size changes linearly from the start size to the end size and is truncated to
                // whole pixels each frame.
                params.width = (int) (startWidth + (endWidth - startWidth) * value);
                params.height = (int) (startHeight + (endHeight - startHeight) * value);
                view.setLayoutParams(params);
            }
        });

        // 开启动画监听过渡
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
                // The listener runs before the translation is reset to zero.
                listener.onTransformEnd();
                // 重置Translation
                view.setTranslationX(0);
                view.setTranslationY(0);
            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }
        });
        valueAnimator.setDuration(600);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }
}
