/*
 * Turns relative paths into full URLs against the main or backup host, and wraps objects as JSON
 * request bodies.
 */
package com.galvivo.net;

import android.text.TextUtils;

import com.galvivo.engineer.EngineerConfig;
import com.galvivo.utils.utils.GsonHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NetHelper {
    public static String resolveUrl(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        // Any string that contains "http" anywhere is returned unchanged; the "https" check is
        // already covered by that test.
        if(url.contains("http")||url.contains("https")){
            return url;
        }
        EngineerConfig ec=EngineerConfig.getInstance();
        // When the engineer config's custom host is enabled, it is used instead of ApiDnsManager's
        // host; the backup method below follows the same rule.
        if(ec.customHostEnabled){
            return ec.apiHost+url;
        }
        return ApiDnsManager.getApiHost()+url;
    }

    public static String resolveBackupUrl(String url){
        if(TextUtils.isEmpty(url)){
            return null;
        }
        if(url.contains("http")||url.contains("https")){
            return url;
        }
        EngineerConfig ec=EngineerConfig.getInstance();
        if(ec.customHostEnabled){
            return ec.backupHost+url;
        }
        return ApiDnsManager.getBackupHost()+url;
    }


    public static RequestBody toRequestBody(Object value) {
        // The body is the object's Gson JSON, sent with media type "text".
        return RequestBody.create(MediaType.parse("text"), GsonHelper.getInstance().toJson(value));
    }
}
