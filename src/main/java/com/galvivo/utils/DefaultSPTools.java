/*
 * Lazily created singleton over the default SharedPreferences of the app context. Its constructor
 * reads GlobalApp's context, so it must not be used before GlobalApp.init. Getters return the
 * given default for a missing key, and every put commits with apply().
 */
package com.galvivo.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed access to the app's default SharedPreferences.
 */
public class DefaultSPTools {
    /**
     * Not volatile, because getInstance is fully synchronized instead, so every call takes the
     * lock.
     */
    private static DefaultSPTools instance;
    private final SharedPreferences preferences;

    private DefaultSPTools() {
        preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.getAppContext());
    }

    public static synchronized DefaultSPTools getInstance() {
        if (instance == null) {
            instance = new DefaultSPTools();
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
