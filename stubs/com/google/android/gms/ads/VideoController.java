// Stand-in for Google Mobile Ads (not served): loads nothing, reports no fill.
package com.google.android.gms.ads;

/**
 * Controls no video: there is never any video content.
 */
public final class VideoController {

    public float getVideoDuration() {
        return 0f;
    }

    public boolean hasVideoContent() {
        return false;
    }

    public void play() {
    }

    public void pause() {
    }
}
