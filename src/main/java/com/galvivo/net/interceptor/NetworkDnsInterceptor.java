/*
 * Built once per API type; each call looks the domain up afresh and moves the request only when
 * scheme, host or port differ.
 */
package com.galvivo.net.interceptor;

import com.galvivo.net.ApiDnsManager;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends each request to the current domain of its API type (ApiDnsManager), so a domain switch
 * reaches clients built earlier. Scheme, host and port come from the domain; path and query stay.
 */
public class NetworkDnsInterceptor implements Interceptor {
    private final int apiType;

    public NetworkDnsInterceptor(int apiType) {
        this.apiType = apiType;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String domain = ApiDnsManager.getDomain(apiType);
        HttpUrl domainUrl = domain == null ? null : HttpUrl.parse(domain);
        // A missing domain, or one HttpUrl cannot parse, sends the request to its original URL.
        if (domainUrl == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        if (url.scheme().equals(domainUrl.scheme()) && url.host().equals(domainUrl.host()) && url.port() == domainUrl.port()) {
            return chain.proceed(request);
        }
        HttpUrl newUrl = url.newBuilder()
                .scheme(domainUrl.scheme())
                .host(domainUrl.host())
                .port(domainUrl.port())
                .build();
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }
}
