/*
 * Passes the request straight to the next interceptor and returns its response; bodies and headers
 * are never altered.
 */
package com.galvivo.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Request encryption hook. The server takes plain requests, so nothing is encrypted.
 */
public class EncryptRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
