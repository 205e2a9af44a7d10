// Stand-in for Umeng analytics (not served): records nothing.
package com.umeng.analytics;

public class MobclickAgent {

    /**
     * Ignored here; Umeng's agent uses this switch to turn its crash collection on or off.
     */
    public static void setCatchUncaughtExceptions(boolean enable) {
    }
}
