/*
 * One serializable ad entry read only through getters; the network loaders and AdvSchemaCenter
 * read its fields.
 */
package com.galvivo.adv.model;

import java.io.Serializable;

/**
 * One ad entry: which network serves it (adSource), how it looks and where a click goes.
 * Travels in intents as the "adItemData" extra.
 */
public class AdvItemModel implements Serializable {
    /**
     * Fixed so an item put in an intent extra reads back as the same class.
     */
    private static final long serialVersionUID = 1L;

    /** 1 AdMob, 2 Facebook, 3 Mintegral, 4 AdColony. */
    private int adSource;
    /**
     * Passed to the network's reward ad request.
     */
    private int adReward;
    /**
     * Chooses the layout style a network uses for banner and native views.
     */
    private int adTypeStyle;
    private int adPosition;
    /** 0 opens a web page, 1 is a download. */
    private int adType;
    private String adKey;
    private String adPic;
    /**
     * The click target: a download link, an in-app scheme link or a web page.
     */
    private String adUrl;

    public int getAdSource() {
        return adSource;
    }

    public int getAdReward() {
        return adReward;
    }

    public int getAdTypeStyle() {
        return adTypeStyle;
    }

    public int getAdPosition() {
        return adPosition;
    }

    public int getAdType() {
        return adType;
    }

    public String getAdKey() {
        return adKey;
    }

    public String getAdPic() {
        return adPic;
    }

    public String getAdUrl() {
        return adUrl;
    }
}
