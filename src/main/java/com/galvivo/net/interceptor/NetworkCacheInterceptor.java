/*
 * Reads only the request's header and rewrites only the response's headers; the body and status
 * pass through untouched.
 */
package com.galvivo.net.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor: a Cache-Control header set on the request is copied to the response, so
 * the HTTP cache stores it as asked. Other responses keep the server's headers.
 */
public class NetworkCacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String cacheControl = request.header("Cache-Control");
        if (!TextUtils.isEmpty(cacheControl)) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", cacheControl)
                    .build();
        }
        return response;
    }
}
