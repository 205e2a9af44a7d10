/*
 * A lazily created singleton wrapping one Handler bound to the main looper.
 */
package com.galvivo.utils.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UIHandlerUtils {
    private static UIHandlerUtils instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UIHandlerUtils getInstance() {
        if (instance == null) {
            instance = new UIHandlerUtils();
        }
        return instance;
    }

    public void post(Runnable task) {
        // Always queued, even when called on the main thread, so the task runs after the current
        // message instead of inline.
        handler.post(task);
    }
}
