/*
 * A stateless singleton that parses and writes JSON through the shared Gson from GsonWrapper.
 */
package com.galvivo.utils.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonHelper {
    private static final GsonHelper INSTANCE = new GsonHelper();

    public static GsonHelper getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Class<T> cls) {
        return GsonWrapper.getGson().fromJson(json, cls);
    }

    public String toJson(Object obj) {
        return GsonWrapper.getGson().toJson(obj);
    }

    /**
     * Parses a JSON array; null for null or empty input.
     */
    public <T> List<T> parseList(String json, Class<T> cls) {
        // getParameterized builds the List<cls> type at run time, which a Class alone cannot
        // carry; parseList("[1,2]", Integer.class) gives a list of 1 and 2.
        return GsonWrapper.getGson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
    }
}
