/*
 * Lazily created singleton around a private SharedPreferences file named global_sp, opened with
 * the application context from GlobalApp, used to read and write boolean flags.
 */
package com.galvivo.utils.global;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvivo.utils.GlobalApp;

/**
 * Flags kept in their own preferences file ("global_sp").
 */
public class SPTools {
    private static SPTools instance;
    private final SharedPreferences preferences;

    private SPTools() {
        preferences = GlobalApp.getAppContext().getSharedPreferences("global_sp", Context.MODE_PRIVATE);
    }

    /**
     * synchronized stops two threads from each building an instance on first use.
     */
    public static synchronized SPTools getInstance() {
        if (instance == null) {
            instance = new SPTools();
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and reads through this instance see the new
        // value at once.
        preferences.edit().putBoolean(key, value).apply();
    }
}
