/*
 * Base for splash screens. onCreate sets the content view from getLayoutId first and only then
 * calls doOnCreate, so subclasses can look up views there. initSystemBar is not called from
 * onCreate; a subclass calls it itself to go full screen.
 */
package com.galvivo.base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Splash base: the layout from getLayoutId, then doOnCreate. Splash screens never get the
 * return-to-app ad (CommonApplication checks this type).
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        doOnCreate();
    }

    /**
     * Full screen: the splash hides the status bar.
     */
    public void initSystemBar(Context context) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected abstract int getLayoutId();

    protected abstract void doOnCreate();
}
