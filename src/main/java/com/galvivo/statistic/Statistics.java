/*
 * Reports events without waiting for a result: onEvent puts the name and parameter map into one
 * body and posts it on the io scheduler. Nothing is returned and nothing is retried. The shared
 * instance comes from the double-checked getInstance.
 */
package com.galvivo.statistic;

import com.galvivo.net.ApiClientCreator;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.NetHelper;
import com.galvivo.net.api.StatisticApi;
import com.galvivo.net.interceptor.StatisticPublicParamsInterceptor;
import com.galvivo.utils.debug.DLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

/**
 * Reports named events with their parameters to the statistic host
 * (POST /api/v1/statistic/event {event, params}); failures are only logged.
 */
public class Statistics {
    private static final String TAG = "Statistics";
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile Statistics instance;

    public static Statistics getInstance() {
        if (instance == null) {
            synchronized (Statistics.class) {
                if (instance == null) {
                    instance = new Statistics();
                }
            }
        }
        return instance;
    }

    public void onEvent(String event, Map<String, String> params) {
        Map<String, Object> body = new HashMap<>();
        body.put("event", event);
        body.put("params", params);
        // A new service is built on every call for API type 1, with whatever domain ApiDnsManager
        // currently reports for it. A domain switch therefore applies from the next event on.
        StatisticApi api = ApiClientCreator.createService(1, ApiDnsManager.getDomain(1), StatisticApi.class,
                Collections.singletonList(new StatisticPublicParamsInterceptor()), null);
        api.postEvent(NetHelper.toRequestBody(body))
                .subscribeOn(Schedulers.io())
                .subscribe(result -> DLog.d(TAG, event + " reported"),
                        e -> DLog.e(TAG, event + " not reported: " + e));
    }
}
