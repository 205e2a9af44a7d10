/*
 * Lifecycle callbacks that track the current activity in a shared static field. Only create,
 * resume and destroy act; the other callbacks do nothing.
 */
package com.galvivo.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvivo.utils.GlobalApp;

/**
 * Keeps GlobalApp's current activity: the last created or resumed one, cleared when it is
 * destroyed.
 */
public class CommonActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Also set on create, so an activity counts as current before its first resume.
        GlobalApp.topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        GlobalApp.topActivity = activity;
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
        // Cleared only when the destroyed activity is still the current one, so a newer activity
        // that was resumed meanwhile stays recorded.
        if (GlobalApp.topActivity == activity) {
            GlobalApp.topActivity = null;
        }
    }
}
