/*
 * Detects the soft keyboard opening and closing in an Activity by watching global layout passes of
 * the content view and comparing the visible window height with the screen height. The constructor
 * records the screen's longer and shorter sides and the status bar height. addListener registers a
 * listener and hooks this object into the view tree observer, and removeListener unhooks it once
 * the last listener leaves. On each layout pass onGlobalLayout decides whether the keyboard is
 * showing, notifies listeners only when that state changes, and remembers the last visible height
 * so that repeated passes are skipped.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.SystemProperty;

import java.util.LinkedList;
import java.util.List;

/**
 * Description: 键盘状态改变管理器
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /**
     * Listeners are notified in the order they were added; duplicates are allowed, so a listener
     * added twice is notified twice.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();

    private final View contentView;

    private int statusBarHeight;

    private int lastVisibleHeight;

    private boolean keyboardOpen;

    /**
     * When true, every handled layout pass pads the bottom of the content view by
     * getKeyboardHeight.
     */
    private boolean paddingAdjusted;


    public SoftKeyboardStateHelper(Activity activity) {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        statusBarHeight = SystemProperty.getStatusBarHeight(activity);
        // The sides are stored instead of width and height so that later orientation checks can
        // pick the right screen height after rotation; a 1080x2340 display gives longer 2340 and
        // shorter 1080.
        longerSide = Math.max(screenWidth, screenHeight);
        shorterSide = Math.min(screenWidth, screenHeight);

        // This is the first child of the Activity's content frame, so the helper must be built
        // after the Activity's layout has been set; otherwise contentView is null and addListener
        // fails.
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int getVisibleHeight() {

        if (contentView != null) {
            Rect r = new Rect();
            // The visible display frame shrinks by the area the keyboard covers, which is what the
            // height comparison relies on.
            contentView.getWindowVisibleDisplayFrame(r);
            return r.bottom - r.top;// 此方式获得的高度不包含状态栏
        }

        return 0;
    }

    private int longerSide;
    private int shorterSide;

    //=======================================================================
    // private methods
    //=======================================================================

    /**
     * 当键盘关闭时<br/>
     * 通知所有的soft keyboard state listener
     */
    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    /**
     * 当键盘打开时<br/>
     * 通知所有的soft keyboard state listener
     */
    private void notifyKeyboardOpened(int keyboardHeightInPx) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }
    //========================================================================
    // public methods
    //========================================================================

    /**
     * 增加一个键盘状态改变的监听
     */
    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
        /*
         * 在此将键盘显示状态改为关闭状态
         */
        keyboardOpen = false;

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public int getKeyboardHeight() {
        // 判断横竖屏
        // 如果手机在横屏的情况，改变相关参数
        int screenHeight;
        if (CommonTools.isLandscape(contentView.getContext())) {
            screenHeight = this.shorterSide;
        } else {
            screenHeight = this.longerSide;
        }
        // In portrait on a 2340-pixel screen, a visible height of 1400 covers 940 pixels; adding a
        // status bar of 80 gives 1020.
        int coveredHeight = screenHeight - getVisibleHeight();
        return coveredHeight + statusBarHeight;
    }

    /**
     * 移除键盘状态改变监听器
     */
    public void removeListener(SoftKeyboardStateListener listener) {

        // Removing a listener that was never added does nothing.
        if (!listeners.contains(listener))
            return;

        listeners.remove(listener);

        // The observer is detached only when no listeners remain, so remaining listeners keep
        // receiving events.
        if (listeners.size() == 0) {

            if (contentView != null && contentView.getViewTreeObserver() != null) {
                // removeOnGlobalLayoutListener exists from API 16 (JELLY_BEAN); older releases
                // only have the removeGlobalOnLayoutListener name.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        }
    }


    @Override
    public void onGlobalLayout() {
        int visibleHeight = getVisibleHeight(); // 可见高度（去掉状态栏）

        // An unchanged visible height means nothing relevant moved, so repeated layout passes
        // neither re-notify nor re-pad.
        if (contentView == null || visibleHeight == lastVisibleHeight) {
            return;
        }

        // 判断横竖屏
        // 如果手机在横屏的情况，改变相关参数
        int screenHeight;
        if (CommonTools.isLandscape(contentView.getContext())) {
            screenHeight = this.shorterSide;
        } else {
            screenHeight = this.longerSide;
        }

        int heightDifference = screenHeight - visibleHeight;
        // A keyboard is assumed when more than a quarter of the screen height is hidden. On a
        // 2340-pixel portrait screen the threshold is 585: visible 1400 gives 940 (showing), and
        // visible 2200 gives 140 (not showing).
        boolean isKeyboardShowing = heightDifference > screenHeight / 4;


        if (isKeyboardShowing) {
            // Listeners hear only transitions, so repeated passes while the keyboard stays open
            // send no further events. The height passed here leaves out the status bar, which
            // getKeyboardHeight adds.
            if (!keyboardOpen) {
                notifyKeyboardOpened(heightDifference);
                keyboardOpen = true;
            }

        } else {
            if (keyboardOpen) {
                notifyKeyboardClosed();
                keyboardOpen = false;
            }
        }

        if (paddingAdjusted) {
            contentView.setPadding(0, 0, 0, getKeyboardHeight());
        }

        // The height is recorded only after a handled pass, so the next identical pass returns
        // early.
        lastVisibleHeight = visibleHeight;
    }

}
