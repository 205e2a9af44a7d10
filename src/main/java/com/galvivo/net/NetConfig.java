/*
 * Static holders with no defaults, each null until assigned; ApiDnsManager falls back to them.
 */
package com.galvivo.net;

/**
 * Base URLs of the four API hosts, set at start-up (CommonApplication) from the build config.
 * Each ends in '/'.
 */
public class NetConfig {
    public static String baseUrlData;
    public static String baseUrlStatistic;
    public static String baseUrlOther;
    public static String baseUrlRes;
}
