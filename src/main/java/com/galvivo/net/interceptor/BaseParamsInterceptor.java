/*
 * Hands each request on as received and returns whatever the rest of the chain answers, exceptions
 * included.
 */
package com.galvivo.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Common parameters of every request. The server contract defines none, so requests pass unchanged.
 */
public class BaseParamsInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
