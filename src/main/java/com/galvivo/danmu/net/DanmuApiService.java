/*
 * Gives the app one shared object that forwards danmu send and list requests to the data API from
 * CommApiService. Each call returns that API's Flowable unchanged, so callers subscribe and handle
 * errors themselves. The instance is created lazily, with double-checked locking on a volatile
 * field.
 */
package com.galvivo.danmu.net;

import com.galvivo.danmu.model.DanmuResp;
import com.galvivo.net.BaseResult;
import com.galvivo.net.api.CommApiService;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.RequestBody;

/**
 * Danmu calls on the data host, through the app's DataApi.
 */
public class DanmuApiService {
    private static volatile DanmuApiService instance;

    public static DanmuApiService getInstance() {
        if (instance == null) {
            synchronized (DanmuApiService.class) {
                // The second null check inside the lock stops two threads that both saw null
                // outside it from each creating an instance.
                if (instance == null) {
                    instance = new DanmuApiService();
                }
            }
        }
        return instance;
    }

    /**
     * body: JSON {movieId, movieKey, danmuContent, danmuTime, danmuAttrs}; data is the new id.
     */
    public Flowable<BaseResult<String>> sendDanmu(RequestBody body) {
        // The body must already be serialized JSON; nothing here builds or checks it.
        return CommApiService.getDataApi().sendDanmu(body);
    }

    /**
     * params: movieId, movieKey, danmuStart, danmuEnd (ms).
     */
    public Flowable<BaseResult<List<DanmuResp>>> getDanmuList(Map<String, Object> params) {
        return CommApiService.getDataApi().getDanmuList(params);
    }
}
