// Stand-in for the Mintegral SDK (not served): loads nothing, reports no fill.
package com.mbridge.msdk.out;

public enum MBMultiStateEnum {
    negative
}
