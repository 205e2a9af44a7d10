/*
 * Retrofit interface for posting statistic events as a JSON body.
 */
package com.galvivo.net.api;

import com.galvivo.net.BaseResult;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The caller builds the RequestBody; the headers declare JSON for both request and reply.
 */
public interface StatisticApi {
    /**
     * 上报统计事件
     *
     * @param body JSON {event:"name", params:{k:v}}
     */
    @POST("/api/v1/statistic/event")
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    Flowable<BaseResult<String>> postEvent(@Body RequestBody body);
}
