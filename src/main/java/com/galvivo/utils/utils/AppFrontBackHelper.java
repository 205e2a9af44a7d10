/*
 * Counts started activities through one set of application lifecycle callbacks. It tells a
 * listener when the count goes from 0 to 1 (foreground) or from 1 to 0 (background).
 */
package com.galvivo.utils.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports when the app comes to the foreground (first activity started) and goes to the
 * background (last started activity stopped).
 */
public class AppFrontBackHelper {
    private static AppFrontBackHelper instance;
    /**
     * Activities between onStart and onStop. Every registration shares this count, and only the
     * main thread changes it, because lifecycle callbacks run there.
     */
    private int startedCount;

    public static synchronized AppFrontBackHelper getInstance() {
        if (instance == null) {
            instance = new AppFrontBackHelper();
        }
        return instance;
    }

    /**
     * Call once: each call adds another set of callbacks that all change the same startedCount,
     * and the application keeps the listener for its whole life.
     */
    public void register(Application application, final OnAppStatusListener listener) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // When activity A opens B, B's onStart comes before A's onStop. The count goes 1,
                // 2, 1 and never reaches 0 during the switch, so only leaving the app takes it to
                // 0.
                startedCount++;
                if (startedCount == 1) {
                    listener.onAppFront(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    listener.onAppBack(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public interface OnAppStatusListener {
        void onAppFront(Activity activity);

        void onAppBack(Activity activity);
    }
}
