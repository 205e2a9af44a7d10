/*
 * Static registry that maps each activity to its BSwipeBackPage. The lifecycle calls look up the
 * page and pass the call to it, and getCurrentPage lets the activity configure the page.
 */
package com.galvivo.utils.swip;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Swipe-right-to-close for activities. Call onCreate after the activity's super.onCreate,
 * onPostCreate from its onPostCreate and onDestroy when it goes away (a second call is harmless).
 */
public class BSwipeBackHelper {
    /**
     * Activities are strong keys, so each stays referenced until onDestroy removes it.
     */
    private static final Map<Activity, BSwipeBackPage> PAGES = new HashMap<>();

    public static void onCreate(Activity activity) {
        BSwipeBackPage page = PAGES.get(activity);
        // A repeated onCreate reuses the existing page and only reruns its window setup.
        if (page == null) {
            page = new BSwipeBackPage(activity);
            PAGES.put(activity, page);
        }
        page.onCreate();
    }

    public static void onPostCreate(Activity activity) {
        BSwipeBackPage page = PAGES.get(activity);
        // Without an earlier onCreate nothing happens.
        if (page != null) {
            page.onPostCreate();
        }
    }

    public static void onDestroy(Activity activity) {
        PAGES.remove(activity);
    }

    /**
     * The page of the activity, or null before onCreate and after onDestroy.
     */
    public static BSwipeBackPage getCurrentPage(Activity activity) {
        return PAGES.get(activity);
    }
}
