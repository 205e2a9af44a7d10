/*
 * Record of a downloaded update APK, stored as one object under the "LocalVersionInfo" preference
 * key. The APK itself sits at a fixed path in the cache directory. UpgradeHelper saves the record
 * after a verified download and clears it together with the file.
 */
package com.galvivo.update;

import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.PreferencesUtils;

public class LocalVersionInfo {
    private long versionCode;

    public static synchronized void clear() {
        PreferencesUtils.remove(GlobalApp.application, "LocalVersionInfo");
    }

    public static String getApkPath() {
        return GlobalApp.application.getCacheDir() + "/update.apk";
    }

    public static synchronized LocalVersionInfo load() {
        // Gives null when nothing has been saved, or after clear.
        return PreferencesUtils.getObject(GlobalApp.application
                , "LocalVersionInfo", LocalVersionInfo.class, null);
    }

    public long getVersionCode() {
        return versionCode;
    }

    public synchronized void save() {
        PreferencesUtils.putObject(GlobalApp.application
                , "LocalVersionInfo", this, null);
        DLog.dump(this);
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setMd5(String md5) {

    }

    public void setVerName(String verName) {

    }
}
