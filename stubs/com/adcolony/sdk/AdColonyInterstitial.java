// Stand-in for the AdColony SDK (not served): loads nothing, reports no fill.
package com.adcolony.sdk;

/**
 * No instance is ever made: every interstitial request goes unfilled.
 */
public class AdColonyInterstitial {

    AdColonyInterstitial() {
    }

    public boolean show() {
        // Always false in this stub; the SDK returns true when the ad is shown.
        return false;
    }
}
