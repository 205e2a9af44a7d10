/*
 * Listener with two callbacks, each given the ad's id string.
 */
package com.galvivo.plugin.adv;

/**
 * Told when a third-party ad is shown or clicked.
 */
public interface IThirdAdListener {
    void onShow(String adId);

    void onClick(String adId);
}
