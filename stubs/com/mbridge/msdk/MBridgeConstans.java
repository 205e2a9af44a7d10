// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk;

public class MBridgeConstans {
    public static final String PLACEMENT_ID = "placement_id";
}
