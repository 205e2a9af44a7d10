/*
 * Serializable, so a parsed reply can be put whole into a Bundle or Intent extra. verCode is kept
 * as a String, so comparing versions numerically needs parsing first.
 */
package com.galvivo.net.resp;

import java.io.Serializable;

/**
 * Latest app version from the version check. type 0 means a forced upgrade.
 */
public class VersionInfoResp implements Serializable {
    private String verCode;
    private String verName;
    private String md5;
    private String downloadUrl;
    private String detail;
    private int type;
    private boolean enable;

    public String getVerCode() {
        return verCode;
    }

    public String getVerName() {
        return verName;
    }

    public String getMd5() {
        return md5;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDetail() {
        return detail;
    }

    public int getType() {
        return type;
    }

    /**
     * Only type and enable have setters, so callers may override them after parsing while the
     * other fields keep the server's values.
     */
    public void setType(int type) {
        this.type = type;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
