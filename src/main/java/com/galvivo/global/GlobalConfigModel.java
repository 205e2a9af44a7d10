/*
 * Holds remote key/value configuration entries plus a status code, mapped from JSON fields "data"
 * and "code" through Gson annotations. A single cached instance is shared process-wide and
 * persisted in preferences under the key "GlobalConfigModel". getInstance loads the stored copy or
 * creates an empty one, then relies on save() to persist it and make it the cached instance, so
 * every path to the cache goes through save().
 */
package com.galvivo.global;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.utils.utils.PreferencesUtils;

import java.util.List;

public class GlobalConfigModel {
    @SerializedName("data")
    public List<ConfigListBean> configList;
    @Expose
    @SerializedName("code")
    private int statusCode;
    /**
     * Cached model, assigned only inside save(), so whichever model was saved last is what
     * getInstance returns.
     */
    private static GlobalConfigModel instance;

    /**
     * Returns the cached model, loading it from preferences (or creating an empty one) on first use.
     */
    public static synchronized GlobalConfigModel getInstance() {
        if (instance != null) {
            return instance;
        }
        GlobalConfigModel config = PreferencesUtils.readObject(GlobalApp.appContext,
                "GlobalConfigModel", GlobalConfigModel.class, null);
        if (config == null) {
            config = new GlobalConfigModel();
        }
        // save() both writes the model and assigns instance, which is why instance rather than
        // config is returned; even a freshly created empty model gets written to preferences here.
        config.save();
        return instance;
    }

    /**
     * Linear scan returning the value of the first entry whose keyName equals the key exactly; a
     * null list, null key or no match gives null. Example: entries [a=1, a=2] with key "a" return
     * "1".
     */
    public String getConfigValue(String keyName) {
        if (configList != null && keyName != null) {
            for (int i = 0; i < configList.size(); i++) {
                if (keyName.equals(configList.get(i).keyName)) {
                    return configList.get(i).keyValue;
                }
            }
        }
        return null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public List<ConfigListBean> getConfigList() {
        return configList;
    }
    /**
     * Writes under the same "GlobalConfigModel" key that getInstance reads, then makes this object
     * the cached instance.
     */
    public synchronized void save() {
        PreferencesUtils.saveObject(GlobalApp.appContext,
                "GlobalConfigModel", this, null);
        instance = this;

        DLog.debug(this);
    }

    @Override
    public String toString() {
        // Only configList is serialized, so statusCode does not appear in this text or in the
        // debug log written by save().
        return GsonHelper.getInstance().toJson(configList);
    }

    public static class ConfigListBean {
        @SerializedName("keyName")
        private String keyName;
        @SerializedName("keyValue")
        private String keyValue;

        public String getKeyName() {
            return keyName;
        }

        public String getKeyValue() {
            return keyValue;
        }
    }
}
