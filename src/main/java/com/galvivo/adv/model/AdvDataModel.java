/*
 * Plain holder of an ad slot's key and position for show statistics.
 */
package com.galvivo.adv.model;

/**
 * An ad slot: its key and position, as reported in ad_show statistics.
 */
public class AdvDataModel {
    private String adKey;
    /**
     * Defaults to 0 until set.
     */
    private int adPosition;

    public String getAdKey() {
        return adKey;
    }

    public void setAdKey(String adKey) {
        this.adKey = adKey;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }
}
