/*
 * Resolves the host for an API type number. A type's domain wins when it is set, otherwise the
 * matching NetConfig base URL is used. Any number other than 1, 2 or 3, such as 0 or 7, gets the
 * data host.
 */
package com.galvivo.net;

/**
 * Current host of each API type (0 data, 1 statistic, 2 other, 3 res). UrlConfigHelper sets the
 * domain fields; a domain that was never set falls back to the matching NetConfig base URL.
 */
public class ApiDnsManager {
    /**
     * null until UrlConfigHelper sets it; null means the NetConfig default.
     */
    public static String dataDomain;
    public static String statisticDomain;
    public static String otherDomain;
    public static String resDomain;

    public static String getDomain(int apiType) {
        // getDomain(3) returns NetConfig.baseUrlRes while resDomain is null, and resDomain once it
        // is set.
        switch (apiType) {
            case 1:
                return statisticDomain != null ? statisticDomain : NetConfig.baseUrlStatistic;
            case 2:
                return otherDomain != null ? otherDomain : NetConfig.baseUrlOther;
            case 3:
                return resDomain != null ? resDomain : NetConfig.baseUrlRes;
            default:
                return dataDomain != null ? dataDomain : NetConfig.baseUrlData;
        }
    }

    /**
     * Host of the data API.
     */
    public static String getApiHost() {
        return getDomain(0);
    }

    /**
     * Host for static resources (images, APK downloads).
     */
    public static String getBackupHost() {
        return getDomain(3);
    }
}
