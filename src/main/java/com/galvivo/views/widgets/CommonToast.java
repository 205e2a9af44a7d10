/*
 * Every toast is posted to a main-looper Handler, so calls from any thread take the same path.
 * showToast and the instance methods are plain aliases of show, and all of them use the context
 * held in GlobalApp.appContext.
 */
package com.galvivo.views.widgets;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvivo.utils.GlobalApp;

/**
 * App-wide short toasts; safe to call from any thread. An empty message shows nothing.
 */
public class CommonToast {

    private static final CommonToast INSTANCE = new CommonToast();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static CommonToast getInstance() {
        return INSTANCE;
    }

    public static void show(String message) {
        // TextUtils.isEmpty covers null as well as an empty string.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        MAIN.post(() -> Toast.makeText(GlobalApp.appContext, message, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String message) {
        show(message);
    }

    public void showError(String message) {
        show(message);
    }

    public void showSuccess(String message) {
        show(message);
    }
}
