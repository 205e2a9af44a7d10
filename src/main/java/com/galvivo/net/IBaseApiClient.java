/*
 * Base for API clients that builds the data interface by reading its own first type argument
 * through reflection.
 */
package com.galvivo.net;

import java.lang.reflect.ParameterizedType;
import java.util.List;

import okhttp3.Interceptor;

/**
 * Base of the API clients. D is the data API interface, S the statistic one, O the other one;
 * the subclass names them in its extends clause, from which createApi reads D.
 */
public abstract class IBaseApiClient<D, S, O> {

    /**
     * Builds a new D on the current data host (ApiDnsManager).
     */
    @SuppressWarnings("unchecked")
    protected D createApi(List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        // Works only when the runtime class directly extends IBaseApiClient with concrete type
        // arguments; with a raw or further subclassed type, the cast or the index fails.
        Class<D> dataClass = (Class<D>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        return ApiClientCreator.createService(0, ApiDnsManager.getApiHost(), dataClass, interceptors, networkInterceptors);
    }
}
