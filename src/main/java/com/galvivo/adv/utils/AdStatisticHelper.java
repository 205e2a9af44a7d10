/*
 * Process-wide relay that forwards ad clicks to one statistics handler.
 */
package com.galvivo.adv.utils;

import com.galvivo.adv.model.AdvItemModel;

/**
 * Passes ad clicks to the handler the application set; without one they are dropped.
 */
public class AdStatisticHelper {
    private static final AdStatisticHelper instance = new AdStatisticHelper();
    /**
     * Static and shared, so the handler set last serves every later click.
     */
    private static AdStatisticInterface handler;

    public static AdStatisticHelper getInstance() {
        return instance;
    }

    public static void setHandler(AdStatisticInterface statisticHandler) {
        handler = statisticHandler;
    }

    public void reportClick(AdvItemModel model) {
        if (handler != null) {
            handler.trackAdClick(model);
        }
    }
}
