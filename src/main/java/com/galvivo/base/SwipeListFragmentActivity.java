/*
 * Base activity that lets the user close the screen by swiping, wiring a BSwipeBackHelper page
 * into the activity lifecycle and saving the soft keyboard height. onCreate sets the optional
 * translucent status bar, then registers and configures the swipe page; subclasses tune it through
 * supportTranslucentStyle, enableBackTransparent, isInPlayView and forbiddenSwipeInSpecialStatus.
 * A completed swipe comes back through onScrollToClose, which finishes the activity without an
 * exit animation. The keyboard helper is created on the first setContentView(View) call and its
 * listener is removed in onDestroy.
 */
package com.galvivo.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.galvivo.utils.SoftKeyboardStateHelper;
import com.galvivo.utils.swip.BSwipeBackHelper;
import com.galvivo.utils.swip.BSwipeBackPage;
import com.galvivo.utils.swip.BSwipeListener;
import com.galvivo.utils.system.SystemProperty;
import com.galvivo.utils.system.ThemeUtils;

/**
 * 滑动关闭
 */
public abstract class SwipeListFragmentActivity extends BaseListFragmentActivity
        implements SoftKeyboardStateHelper.SoftKeyboardStateListener , BSwipeListener {

    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;

    @Override
    public void finish() {
        // Releases the swipe page before finishing; onDestroy repeats the same helper call later
        // in the lifecycle.
        BSwipeBackHelper.onDestroy(this);
        super.finish();
    }
    /**
     * 是否支持沉浸式
     */
    protected boolean supportTranslucentStyle() {
        return true;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the translucent status is set before the base class's own
        // creation steps.
        if (supportTranslucentStyle()) {
            ThemeUtils.setTranslucentStatus(this);
        }
        super.onCreate(savedInstanceState);
        // The page is only looked up with getCurrentPage after the helper's onCreate has been
        // called for this activity.
        BSwipeBackHelper.onCreate(this);
        BSwipeBackPage builder = BSwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(true);
        // In play views the default swipe condition is replaced: edge interception is off, and a
        // swipe is allowed unless forbiddenSwipeInSpecialStatus returns true for the touch event.
        if (isInPlayView()) {
            builder.setSwipeCondition(new BSwipeBackPage.ISwipe() {
                @Override
                public boolean interceptEdge(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean canSwipe(MotionEvent event) {
                    return !forbiddenSwipeInSpecialStatus(event);
                }
            });
        }
        // The scrim is fully transparent when enableBackTransparent is true, otherwise black with
        // alpha 0x99 (about 60 percent). The edge percent is 0.5, the swipe animation lasts 300 ms
        // and this activity receives the swipe callbacks.
        builder.setScrimColor(enableBackTransparent() ? 0 : 0x99000000).setSwipeEdgePercent(0.5f).addListener(this).setSwipeRelateEnable(false).setSwipeDuration(300);
    }
    /**
     * 是否开启背景透明
     */
    protected boolean enableBackTransparent() {
        return false;
    }
    public boolean isInPlayView() {
        return false;
    }

    public boolean forbiddenSwipeInSpecialStatus(MotionEvent event) {
        return false;
    }

    public void setSwipeEnabled(boolean enableSwipe) {
        // Does nothing when the helper has no page for this activity.
        BSwipeBackPage swipeBackPage = BSwipeBackHelper.getCurrentPage(this);
        if (swipeBackPage != null) {
            swipeBackPage.setSwipeBackEnable(enableSwipe);
        }
    }

    @Override
    protected void onDestroy() {
        BSwipeBackHelper.onDestroy(this);
        if (mSoftKeyboardStateHelper != null) {
            mSoftKeyboardStateHelper.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwards the post-create step to the swipe helper after the framework's own work.
        BSwipeBackHelper.onPostCreate(this);
    }

    @Override
    public void onScrollToClose() {
        // The guard stops a second finish when the activity is already closing; the 0, 0
        // transition suppresses the exit animation after a swipe close.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onScroll(float percent, int px) {
    }

    @Override
    public void onEdgeTouch() {
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Only the setContentView(View) overload creates the helper, and only once, so repeated
        // calls do not register duplicate listeners.
        if (mSoftKeyboardStateHelper == null) {
            mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(this);
            mSoftKeyboardStateHelper.addListener(this);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // Saves each reported keyboard height through SystemProperty.
        SystemProperty.setKeyboardHeight(this, keyboardHeightInPx);
    }

    @Override
    public void onSoftKeyboardClosed() {

    }
}
