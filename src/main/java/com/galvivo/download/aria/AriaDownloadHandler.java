/*
 * Lazily creates one shared holder of the Aria download manager, built from the application
 * context on the first getInstance call; every later caller gets the same AriaManager.
 */
package com.galvivo.download.aria;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.AriaManager;
import com.galvivo.utils.GlobalApp;

/**
 * Holds the app's Aria manager; the first call starts Aria with the application context.
 */
public class AriaDownloadHandler {
    /**
     * volatile so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile AriaDownloadHandler instance;

    /**
     * Aria's manager; getDownloadConfig() is the live download config.
     */
    public final AriaManager ariaConfig;

    private AriaDownloadHandler() {
        ariaConfig = Aria.get(GlobalApp.getAppContext());
    }

    public static AriaDownloadHandler getInstance() {
        if (instance == null) {
            synchronized (AriaDownloadHandler.class) {
                // Checked again inside the lock so two racing first calls build only one holder.
                if (instance == null) {
                    instance = new AriaDownloadHandler();
                }
            }
        }
        return instance;
    }
}
