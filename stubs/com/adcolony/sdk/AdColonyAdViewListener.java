// Stand-in for the AdColony SDK (not served): loads nothing, reports no fill.
package com.adcolony.sdk;

public abstract class AdColonyAdViewListener {

    public abstract void onRequestFilled(AdColonyAdView ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onClicked(AdColonyAdView ad) {
    }

    public void onOpened(AdColonyAdView ad) {
    }
}
