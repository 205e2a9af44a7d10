/*
 * Gives activities a fixed creation order and routes results. startActivityWithCallback allocates
 * a request code and remembers the callback under it. onActivityResult looks that code up when the
 * result returns. Codes it does not hold pass through untouched after super runs.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity base: onCreateBefore, then the layout from getLayoutId, then initSystemBar, then
 * doOnCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * One dp in pixels.
     */
    protected int DP = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    private final SparseArray<OnActivityResultCallback> mResultCallbacks = new SparseArray<>();
    /**
     * Request codes are handed out from 0x7f00 upward, one per call, so each pending start has its
     * own key in mResultCallbacks.
     */
    private int mNextRequestCode = 0x7f00;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that a theme set here is in place when the window is
        // built.
        onCreateBefore();
        super.onCreate(savedInstanceState);
        // The layout is set before initSystemBar and doOnCreate, so both can already find views.
        setContentView(getLayoutId());
        initSystemBar(this);
        doOnCreate();
    }

    /**
     * Runs before super.onCreate, e.g. to set the theme.
     */
    protected void onCreateBefore() {
    }

    public void initSystemBar(Context context) {
    }

    protected abstract int getLayoutId();

    protected abstract void doOnCreate();

    /**
     * Starts the intent for a result and hands that result to the callback instead of
     * onActivityResult's subclasses.
     */
    public void startActivityWithCallback(Intent intent, OnActivityResultCallback callback) {
        int requestCode = mNextRequestCode++;
        mResultCallbacks.put(requestCode, callback);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnActivityResultCallback callback = mResultCallbacks.get(requestCode);
        if (callback != null) {
            // The entry is removed before the callback runs, so each callback fires at most once
            // and the array does not keep finished entries.
            mResultCallbacks.remove(requestCode);
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    public interface OnActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
