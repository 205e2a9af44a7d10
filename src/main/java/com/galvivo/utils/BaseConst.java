/*
 * Path helper that needs GlobalApp.init to have run. getDir creates the geolocation folder when it
 * does not exist yet.
 */
package com.galvivo.utils;

import android.content.Context;

public class BaseConst {

    /**
     * Folder for the WebView geolocation database, inside the app's private data.
     */
    public static String getGeolocationDbPath() {
        return GlobalApp.getAppContext().getDir("geolocation", Context.MODE_PRIVATE).getPath();
    }
}
