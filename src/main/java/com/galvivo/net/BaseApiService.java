/*
 * Provides the version-check call through a Retrofit interface built on the current data host.
 */
package com.galvivo.net;

import com.galvivo.net.resp.VersionInfoResp;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * App-level API calls that are not part of DataApi.
 */
public class BaseApiService {
    private static BaseApiService instance;

    /**
     * The leading slash makes Retrofit resolve the path from the host root, ignoring any path in
     * the base URL.
     */
    interface BaseApi {
        @GET("/api/v1/version/check")
        Flowable<BaseResult<VersionInfoResp>> checkVersion(@Query(value = "packageName", encoded = true) String packageName, @Query("signInfo") String signInfo);
    }

    public static synchronized BaseApiService getInstance() {
        if (instance == null) {
            instance = new BaseApiService();
        }
        return instance;
    }

    /**
     * packageName must already be URL-encoded.
     */
    public Flowable<BaseResult<VersionInfoResp>> checkVersion(String packageName, String signInfo) {
        // The host is read on every call, so a changed data domain applies to the next check.
        BaseApi api = ApiClientCreator.createService(0, ApiDnsManager.getApiHost(), BaseApi.class, null, null);
        return api.checkVersion(packageName, signInfo);
    }
}
