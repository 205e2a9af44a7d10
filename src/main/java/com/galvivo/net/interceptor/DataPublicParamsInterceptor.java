/*
 * Forwards every data API request as it came and returns the chain's response or exception without
 * touching either.
 */
package com.galvivo.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Public parameters of data API requests. The server contract defines none, so requests pass unchanged.
 */
public class DataPublicParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
