/*
 * Singleton client that hands out DataApi instances through the inherited createApi. It passes one
 * shared interceptor list, which the constructor seeds with a NetAuthInterceptor.
 */
package com.galvivo.net.api;

import com.galvivo.net.IBaseApiClient;
import com.galvivo.net.interceptor.NetAuthInterceptor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;

public class CommApiService extends IBaseApiClient<DataApi, StatisticApi, DataApi> {
    private List<Interceptor> interceptors = new ArrayList<>();

    private CommApiService() {
        interceptors.add(new NetAuthInterceptor());
    }

    /**
     * SingleHolder's static initializer fills the field the first time it is read. The locked null
     * check only builds an instance if the field is still null then.
     */
    public static CommApiService getInstance() {
        if (SingleHolder.instance == null) {
            synchronized (IBaseApiClient.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new CommApiService();
                }
            }
        }
        return SingleHolder.instance;
    }

    public static DataApi getDataApi() {
        return getInstance().createDataApi();
    }

    /**
     * Each call goes through createApi with the same interceptor list and a null second argument.
     */
    public DataApi createDataApi() {
        return super.createApi(interceptors, null);
    }

    private static class SingleHolder {
        static CommApiService instance = new CommApiService();
    }
}
