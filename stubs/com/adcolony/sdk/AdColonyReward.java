// Stand-in for the AdColony SDK (not served): loads nothing, reports no fill.
package com.adcolony.sdk;

public class AdColonyReward {

    AdColonyReward() {
    }

    public boolean success() {
        // Always false here; the SDK reports whether the reward succeeded.
        return false;
    }
}
