/*
 * Reads values the platform defines: status and navigation bar heights from the framework's own
 * dimen resources, and system properties through reflection on the hidden
 * android.os.SystemProperties class. It also records the measured soft keyboard height in the
 * app's default preferences through DefaultSPTools.
 */
package com.galvivo.utils.system;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import com.galvivo.utils.DefaultSPTools;

import java.lang.reflect.Method;

public class SystemProperty {

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    /**
     * Remembers the last measured soft keyboard height (pixels).
     */
    public static void setKeyboardHeight(Context context, int height) {
        // Stored under "keyboard_height", so any reader must use the same key.
        DefaultSPTools.getInstance().putInt("keyboard_height", height);
    }

    /**
     * Reads an Android system property (android.os.SystemProperties); null when unreadable.
     */
    @SuppressLint("PrivateApi")
    public static String get(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            // SystemProperties.get is static, so invoke takes a null receiver; a missing class or
            // method lands in the catch.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static int getSystemDimen(Context context, String name) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, and that becomes a height
        // of 0; getDimensionPixelSize rounds to whole pixels.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
