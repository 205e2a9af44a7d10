/*
 * Implemented by the app to log its own ads; the show method takes either a slot or an item.
 */
package com.galvivo.adv.utils;

import com.galvivo.adv.model.AdvDataModel;
import com.galvivo.adv.model.AdvItemModel;

/**
 * Receives the app's own ad clicks and shows for statistics.
 */
public interface AdStatisticInterface {
    void trackAdClick(AdvItemModel model);

    void trackAdShow(AdvDataModel model);

    void trackAdShowFromItem(AdvItemModel model);
}
