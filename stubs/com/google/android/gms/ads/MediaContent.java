// Stand-in for Google Mobile Ads (not served): loads nothing, reports no fill.
package com.google.android.gms.ads;

public interface MediaContent {

    boolean hasVideoContent();
}
