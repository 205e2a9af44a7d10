/*
 * Fetches the server key/value config and reads typed values from it. The first getInstance builds
 * the singleton, applies the domains through UrlConfigHelper and starts one asynchronous fetch. A
 * valid reply is checked for domain changes and saved, the domains are applied again if needed,
 * and then listeners are told. The getters read whatever GlobalConfigModel.getInstance holds at
 * call time.
 */
package com.galvivo.global;

import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.utils.debug.DLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The server's key/value config (GET /api/v1/config/getAll), kept in GlobalConfigModel. The first
 * getInstance applies the stored domains and starts one fetch; a fetched config is stored, the
 * domains are applied again when they changed, and the listeners are told.
 */
public class GlobalConfig {
    private static final String TAG = "GlobalConfig";
    private static volatile GlobalConfig instance;

    private final Gson gson = new Gson();
    /**
     * Copy-on-write, so the notify loop can run while other threads register.
     */
    private final List<IGlobalConfigListener> listeners = new CopyOnWriteArrayList<>();

    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig();
                    UrlConfigHelper.applyDomainConfig();
                    // Called only here, so the config is fetched once per process; later
                    // getInstance calls do not refresh it.
                    instance.fetch();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void fetch() {
        CommApiService.getDataApi().getAllConfig()
                .compose(RxTransformer.ioToMainFlowable)
                .subscribe(model -> onConfigFetched((GlobalConfigModel) model),
                        e -> DLog.e(TAG, "config fetch failed: " + e));
    }

    private void onConfigFetched(GlobalConfigModel model) {
        // A null reply, a status other than 200 or a missing list is dropped: nothing is saved and
        // no listener is told.
        if (model == null || model.getStatusCode() != 200 || model.getConfigList() == null) {
            return;
        }
        // Compared before saving: isDomainChanged reads the config held now.
        boolean domainChanged = UrlConfigHelper.isDomainChanged(model);
        model.save();
        if (domainChanged) {
            UrlConfigHelper.applyDomainConfig();
        }
        for (IGlobalConfigListener listener : listeners) {
            listener.onAcquireConfigSuccess();
        }
    }

    public void registerListener(IGlobalConfigListener listener) {
        // Compared with equals, so a listener registered twice is still told only once per fetch.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * The raw value text of key, or def when the key is absent.
     */
    public String getString(String key, String def) {
        String value = GlobalConfigModel.getInstance().getConfigValue(key);
        return value == null ? def : value;
    }

    /**
     * The value of key parsed as JSON into type; def when absent or not parseable.
     */
    public <T> T getConfig(String key, Class<T> type, T def) {
        String value = GlobalConfigModel.getInstance().getConfigValue(key);
        if (value == null) {
            return def;
        }
        try {
            T result = gson.fromJson(value, type);
            // A value that parses to null also falls back to def.
            return result == null ? def : result;
        } catch (Exception e) {
            DLog.e(TAG, "bad config " + key + ": " + e);
            return def;
        }
    }

    public <T> T getObject(String key, Class<T> type, T def) {
        // Behaves exactly like getConfig.
        return getConfig(key, type, def);
    }

    /**
     * The value of key parsed as a JSON array of type, as a new mutable list; a copy of def when
     * absent or not parseable.
     */
    @SuppressWarnings("unchecked")
    public <T> List<T> getList(String key, Class<T> type, List<T> def) {
        String value = GlobalConfigModel.getInstance().getConfigValue(key);
        List<T> result = null;
        if (value != null) {
            try {
                // TypeToken builds List of type at run time, because a Class alone can't carry the
                // element type; the value "[1,2]" with Integer.class gives [1, 2].
                result = (List<T>) gson.fromJson(value, TypeToken.getParameterized(List.class, type).getType());
            } catch (Exception e) {
                DLog.e(TAG, "bad config " + key + ": " + e);
            }
        }
        if (result == null) {
            result = def;
        }
        // Always returns a fresh ArrayList, so callers may change it without touching def; with no
        // value and def null, the result is an empty list.
        return result == null ? new ArrayList<>() : new ArrayList<>(result);
    }
}
