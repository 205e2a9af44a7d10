/*
 * Follows the same skeleton as BaseActivity but without onCreateBefore or result routing.
 * doOnCreate receives the saved state, and initSystemBar styles the status bar unless
 * isSupportStatusBarCompat is overridden to return false.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Fragment-hosting activity base: the layout from getLayoutId, then initSystemBar, then
 * doOnCreate with the saved state.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * One dp in pixels.
     */
    protected int DP = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initSystemBar(this);
        doOnCreate(savedInstanceState);
    }

    /**
     * With status bar compat on, the status bar is white with dark icons (API 23+).
     */
    public void initSystemBar(Context context) {
        // The light-status-bar flag exists only from API 23, so older versions keep the theme's
        // status bar unchanged.
        if (isSupportStatusBarCompat() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            View decor = getWindow().getDecorView();
            // The flag is ORed into the current flags, so fullscreen or layout flags set earlier
            // are kept.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Subclasses that style the status bar themselves return false.
     */
    protected boolean isSupportStatusBarCompat() {
        return true;
    }

    protected abstract int getLayoutId();

    protected abstract void doOnCreate(@Nullable Bundle savedInstanceState);
}
