// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk.out;

/**
 * No instance is ever made: no video is ever shown.
 */
public class RewardInfo {
    private boolean completeView;

    public boolean isCompleteView() {
        return completeView;
    }
}
