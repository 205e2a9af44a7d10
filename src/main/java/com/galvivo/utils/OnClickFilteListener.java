/*
 * Base click listener that throttles taps by timestamp, passing a click to onFilteredClick only
 * when enough time has gone by since the last click it passed.
 */
package com.galvivo.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops clicks arriving within 500 ms of the last accepted one.
 */
public abstract class OnClickFilteListener implements View.OnClickListener {
    private static final long INTERVAL_MS = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        // elapsedRealtime is monotonic, so changing the wall clock cannot open or close the
        // window.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL_MS) {
            return;
        }
        // Only accepted clicks move the window: clicks at 1000, 1400 and 1500 ms pass at 1000 and
        // 1500.
        lastClickTime = now;
        onFilteredClick(v);
    }

    public abstract void onFilteredClick(View v);
}
