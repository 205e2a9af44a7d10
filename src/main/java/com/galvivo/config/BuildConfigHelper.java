/*
 * Parses a flat "{key:value,key:value}" string into a map once and serves typed lookups from it.
 * setRawConfig must be called with a bracketed string before the first lookup. getConfigMap builds
 * configCache on its first call and returns that same map on every later call, so a later
 * setRawConfig changes nothing. getBoolean and getStringOrNull return null for a missing key,
 * while getString returns an empty string.
 */
package com.galvivo.config;

import java.util.HashMap;
import java.util.Map;

public class BuildConfigHelper {
    private static HashMap<String, String> configCache = null;
    private static String rawConfig = "";

    public static Boolean getBoolean(String key) {
        Map<String, String> config = getConfigMap();
        if (config.get(key) == null) {
            return null;
        }
        return Boolean.parseBoolean(config.get(key));
    }

    public static Map<String, String> getConfigMap() {
        if (configCache != null) {
            return configCache;
        }

        configCache = new HashMap<>();
        // Raw form is "{key:value,key:value}": strip the outer brackets and split the pairs
        String content = rawConfig.substring(1, rawConfig.length() - 1);

        // Values cannot contain commas, since each comma starts a new pair.
        String[] keyValues = content.split(",");

        for (int i = 0; i < keyValues.length; i++) {
            try {
                // A pair without a colon gives index -1, so substring throws; the exception is
                // printed and that pair is skipped.
                int index = keyValues[i].indexOf(":");
                String key = keyValues[i].substring(0, index);
                String value = null;
                if (keyValues[i].length() > index) {
                    value = keyValues[i].substring(index + 1);
                }
                if (value != null) {
                    // Spaces are removed from keys only, so " b :x" becomes key "b" with value
                    // "x", and a later duplicate key overwrites an earlier one.
                    configCache.put(key.replace(" ", ""), value);
                } else {
                    configCache.put(key.replace(" ", ""), "");
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        return configCache;
    }

    public static String getString(String key) {
        Map<String, String> config = getConfigMap();
        if (config.get(key) == null) {
            return "";
        }
        return config.get(key);
    }

    public static String getStringOrNull(String key) {
        Map<String, String> config = getConfigMap();
        if (config.get(key) == null) {
            return null;
        }
        return config.get(key);
    }

    public static void setRawConfig(String value) {
        rawConfig = value;
    }
}
