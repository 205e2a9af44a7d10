/*
 * Stores cookies per host in a static map shared by every instance, and all access locks on that
 * map. Saving replaces a cookie with the same name and path. Loading drops expired cookies and
 * returns only those that match the request URL.
 */
package com.galvivo.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * In-memory cookie store shared by all clients, keyed by host. Lost when the process ends.
 */
public class CookiesManager implements CookieJar {
    private static final Map<String, List<Cookie>> store = new HashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        synchronized (store) {
            List<Cookie> saved = store.get(url.host());
            if (saved == null) {
                saved = new ArrayList<>();
                store.put(url.host(), saved);
            }
            for (Cookie cookie : cookies) {
                Iterator<Cookie> it = saved.iterator();
                while (it.hasNext()) {
                    Cookie old = it.next();
                    // Name plus path identifies a cookie here, and domain is not compared: two
                    // "sid" cookies on path "/" for one host replace each other.
                    if (old.name().equals(cookie.name()) && old.path().equals(cookie.path())) {
                        it.remove();
                    }
                }
                saved.add(cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // A new list is returned, so OkHttp never holds the stored list.
        List<Cookie> result = new ArrayList<>();
        synchronized (store) {
            List<Cookie> saved = store.get(url.host());
            if (saved == null) {
                return result;
            }
            long now = System.currentTimeMillis();
            Iterator<Cookie> it = saved.iterator();
            while (it.hasNext()) {
                Cookie cookie = it.next();
                // Expired cookies are removed only while loading, never while saving.
                if (cookie.expiresAt() < now) {
                    it.remove();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
