/*
 * Each start() spawns a new named thread that walks a private copy of the list, so later changes
 * to the caller's list have no effect. The first reachable domain is written to the matching
 * ApiDnsManager field, and the remaining domains are not tried.
 */
package com.galvivo.utils;

import com.galvivo.net.ApiDnsManager;
import com.galvivo.utils.debug.DLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Tries the domains of one API type in order on a background thread and makes the first one
 * that answers over HTTP the domain of that type in ApiDnsManager. Types: 0 data, 1 statistic,
 * 2 other, 3 res. When none answers, ApiDnsManager keeps its current value.
 */
public class DomainChecker {
    /**
     * Applied to both connect and read, so a dead domain can cost 5 s to connect plus 5 s to read
     * before the next one is tried.
     */
    private static final int TIMEOUT_MS = 5000;
    private final List<String> domains;
    private final int type;

    public DomainChecker(List<String> domains, int type) {
        this.domains = new ArrayList<>(domains);
        this.type = type;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String domain : domains) {
                    if (isReachable(domain)) {
                        apply(domain);
                        return;
                    }
                }
                DLog.e("DomainChecker", "no reachable domain for type " + type);
            }
        }, "DomainChecker-" + type).start();
    }

    private boolean isReachable(String domain) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(domain).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("HEAD");
            // Any response code, even 404 or 500, returns true; only a thrown exception counts as
            // unreachable.
            connection.getResponseCode();
            return true;
        } catch (Exception e) {
            DLog.e("DomainChecker", domain + " unreachable: " + e);
            return false;
        } finally {
            if (connection != null) {
                // disconnect runs on both the success and failure paths, releasing the connection
                // after the probe.
                connection.disconnect();
            }
        }
    }

    private void apply(String domain) {
        // A type outside 0 to 3 matches no case, so a reachable domain is found but nothing
        // changes.
        switch (type) {
            case 0:
                ApiDnsManager.dataDomain = domain;
                break;
            case 1:
                ApiDnsManager.statisticDomain = domain;
                break;
            case 2:
                ApiDnsManager.otherDomain = domain;
                break;
            case 3:
                ApiDnsManager.resDomain = domain;
                break;
        }
    }
}
