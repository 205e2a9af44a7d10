/*
 * Reads the current Configuration from the application resources on every call and caches nothing,
 * so answers follow configuration changes. The dark-mode checks are static, while the size and RAM
 * checks go through the synchronized singleton. All the grid-size methods return one shared column
 * count.
 */
package com.galvivo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Device-dependent layout choices: dark mode, large screens (smallest width 600dp and up) and
 * low-RAM devices.
 */
public class DeviceCompatHelper {
    private static DeviceCompatHelper instance;

    public static synchronized DeviceCompatHelper getInstance() {
        if (instance == null) {
            instance = new DeviceCompatHelper();
        }
        return instance;
    }

    public static boolean isDarkMode() {
        // The mask keeps only the night bits of uiMode, so UI_MODE_NIGHT_UNDEFINED counts as not
        // dark.
        int mode = GlobalApp.getAppResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean useDarkColors() {
        return isDarkMode();
    }

    public boolean isLargeScreen() {
        return GlobalApp.getAppResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public boolean isLowEndDevice() {
        ActivityManager manager = (ActivityManager) GlobalApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as not low-end.
        return manager != null && manager.isLowRamDevice();
    }

    /** Columns of a grid of posters: 3, or 5 on large screens. */
    public int getGridColumns() {
        return isLargeScreen() ? 5 : 3;
    }

    public int getItemsPerLine() {
        return getGridColumns();
    }

    public int getNumColumn() {
        return getGridColumns();
    }

    public int getSpanCount() {
        return getGridColumns();
    }

    /** Large screens show two more columns than the phone layout asks for. */
    public int adjustSpanCount(int count) {
        // For example, 2 phone columns become 4 at a smallest width of 600dp and above.
        return isLargeScreen() ? count + 2 : count;
    }
}
