/*
 * Holds one Gson with default settings, created when the class loads.
 */
package com.galvivo.utils.utils;

import com.google.gson.Gson;

/**
 * The one Gson instance the app shares.
 */
public class GsonWrapper {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
