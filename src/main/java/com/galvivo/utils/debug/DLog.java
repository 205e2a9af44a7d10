/*
 * Static logging facade over android.util.Log in which every method checks the public enabled
 * switch first, so nothing is written until a caller sets it to true. The short-named, long-named
 * and tagless overloads all end in the same d, e, i, w or v calls, with DLog as the default tag,
 * and dump adds a Gson JSON rendering.
 */
package com.galvivo.utils.debug;

import android.util.Log;

import com.google.gson.Gson;

/**
 * Logcat output that is written only while {@link #enabled} is true.
 */
public class DLog {
    private static final String TAG = "DLog";
    public static boolean enabled = false;

    public static void d(Object msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null instead of throwing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        e(TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, Object msg) {
        i(tag, msg);
    }

    public static void warn(String tag, Object msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, Object msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void debug(Object msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, Object msg) {
        d(tag, msg);
    }

    /**
     * Logs an object as JSON.
     */
    public static void dump(Object obj) {
        if (enabled) {
            String json;
            try {
                json = new Gson().toJson(obj);
            } catch (RuntimeException | StackOverflowError e) {
                // Gson cannot write every object (a Throwable in an UpgradeEvent, for one).
                json = String.valueOf(obj);
            }
            // The output is the simple class name followed by the JSON, so a User object logs User
            // and then its JSON object; a null object logs just null.
            Log.d(TAG, obj == null ? "null" : obj.getClass().getSimpleName() + " " + json);
        }
    }

    public static void print(Object obj) {
        dump(obj);
    }
}
