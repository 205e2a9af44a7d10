// Stand-in for the AdColony SDK (not served): loads nothing, reports no fill.
package com.adcolony.sdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * No instance is ever made: every ad view request goes unfilled.
 */
public class AdColonyAdView extends FrameLayout {

    AdColonyAdView(Context context) {
        super(context);
    }

    public boolean destroy() {
        return true;
    }
}
