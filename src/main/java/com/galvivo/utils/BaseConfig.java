/*
 * Mutable static fields with no logic of their own. The non-domain fields stay at 0, false or null
 * until the application assigns them, and readers see whatever was set last. The domain defaults
 * start as empty strings rather than null.
 */
package com.galvivo.utils;

/**
 * Build values the application fills in at start (CommonApplication.attachBaseContext).
 */
public class BaseConfig {
    public static int versionCode;
    public static String signInfo;
    public static String channelName;
    public static String fileProvider;
    public static boolean umengEnabled;

    public static String baseUrlData;
    public static String baseUrlRes;
    public static String baseUrlStatistic;
    public static String baseUrlOther;

    /**
     * Default API domains (full base urls ending in "/"); the application sets them to the
     * baseUrl* values above.
     */
    public static String DEFAULT_DOMAIN_DATA = "";
    public static String DEFAULT_DOMAIN_STATISTIC = "";
    public static String DEFAULT_DOMAIN_OTHER = "";
    public static String DEFAULT_DOMAIN_RES = "";
}
