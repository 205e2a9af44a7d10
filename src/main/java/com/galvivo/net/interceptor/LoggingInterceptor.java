/*
 * Writes one debug line through DLog before each call and one after it, timed in wall-clock
 * milliseconds.
 */
package com.galvivo.net.interceptor;

import com.galvivo.utils.debug.DLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the response code and time taken.
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        DLog.d("--> " + request.method() + " " + request.url());
        // If proceed throws, no reply line is logged; the time covers everything later in the
        // chain, network included.
        Response response = chain.proceed(request);
        DLog.d("<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
