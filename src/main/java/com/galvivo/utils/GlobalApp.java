/*
 * Static holder filled by init(). It keeps the application, its context (also copied to context)
 * and a lifecycle tracker that points topActivity at the last created or resumed activity. Every
 * resource and string getter dereferences appContext, so calling one before init throws
 * NullPointerException. Several getters are aliases that return the same field.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

/**
 * Process-wide access to the application, its resources and the activity on top.
 * The application calls {@link #init(Application)} first thing in onCreate.
 */
public class GlobalApp {
    public static Application application;
    public static Context appContext;
    /**
     * After init this is the same object as appContext; it holds no separate value.
     */
    public static Context context;
    /** The activity most recently resumed (or created), null once it is destroyed. */
    public static Activity topActivity;
    /**
     * Never assigned in this class, only cleared when that activity is destroyed, so whoever sets
     * it must expect it to become null.
     */
    public static Activity mainActivity;
    /** True once the build config has been read into BaseConfig. */
    public static boolean configReady;
    private static boolean initPending = true;

    public static void init(Application app) {
        application = app;
        appContext = app.getApplicationContext();
        context = appContext;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Set on create as well as on resume, so an activity is reachable even before its
                // first resume.
                topActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The latest resume decides the value. Pausing or stopping never clears it, so a
                // backgrounded app still reports its last activity.
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The identity check keeps a newer activity in place when an older one is
                // destroyed later. For example, if B resumes over A and then A is destroyed,
                // topActivity stays B.
                if (topActivity == activity) {
                    topActivity = null;
                }
                if (mainActivity == activity) {
                    mainActivity = null;
                }
            }
        });
    }

    public static Application getInstance() {
        return application;
    }

    public static Application getApp() {
        return application;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        // May be null when no activity is alive, or before the first one is created.
        return topActivity;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static Resources getAppResources() {
        return appContext.getResources();
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static String getResString(int resId) {
        return appContext.getString(resId);
    }

    public static int getResInteger(int resId) {
        return appContext.getResources().getInteger(resId);
    }

    public static int getColor(int resId) {
        // ContextCompat resolves the color against the application context's theme, not an
        // activity's.
        return ContextCompat.getColor(appContext, resId);
    }

    public static String getPackageName() {
        return appContext.getPackageName();
    }

    /**
     * Appended to the device key before hashing, so each app build (package) gets its own
     * identity for the same device.
     */
    public static String getKeySuffix() {
        // The suffix is simply the package name, the same value getPackageName returns.
        return appContext.getPackageName();
    }

    public static void setInitPending(boolean pending) {
        initPending = pending;
    }
}
