/*
 * Saves and restores objects as JSON strings in one private SharedPreferences file, using the
 * shared Gson. getObject and putObject are the same calls as readObject and saveObject.
 */
package com.galvivo.utils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Type;

/**
 * Objects stored as JSON strings in the preferences file "object_preferences".
 */
public class PreferencesUtils {
    private static final String FILE_NAME = "object_preferences";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored object, or defValue when nothing is stored or it does not parse.
     */
    public static <T> T readObject(Context context, String key, Class<T> cls, T defValue) {
        String json = preferences(context).getString(key, null);
        if (json == null) {
            return defValue;
        }
        try {
            // Stored text "null" parses to null and falls back to defValue. Malformed text makes
            // Gson throw a RuntimeException, which is caught below.
            T value = GsonWrapper.getGson().fromJson(json, cls);
            return value == null ? defValue : value;
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /**
     * Stores the object as JSON of the given type, or of its own class when type is null.
     */
    public static void saveObject(Context context, String key, Object value, Type type) {
        // Generic values need a type. A List<User> saved with a TypeToken type keeps its element
        // type, while a null type uses the value's own class.
        String json = type == null ? GsonWrapper.getGson().toJson(value) : GsonWrapper.getGson().toJson(value, type);
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read right after sees the new value.
        preferences(context).edit().putString(key, json).apply();
    }

    public static <T> T getObject(Context context, String key, Class<T> cls, T defValue) {
        return readObject(context, key, cls, defValue);
    }

    public static void putObject(Context context, String key, Object value, Type type) {
        saveObject(context, key, value, type);
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
