/*
 * Builds Retrofit services on an OkHttp client whose timeout and public-params interceptor depend
 * on an int api type. createService gets a client from createClientBuilder and wraps it in
 * Retrofit, with a Gson converter from GsonWrapper and an RxJava2 call adapter. The static
 * timeoutOverride, when above zero, replaces the per-type timeout for every client built after it
 * is set. The static cache field is replaced on each build.
 */
package com.galvivo.net;

import com.galvivo.net.interceptor.BaseParamsInterceptor;
import com.galvivo.net.interceptor.DataPublicParamsInterceptor;
import com.galvivo.net.interceptor.EncryptRequestInterceptor;
import com.galvivo.net.interceptor.LoggingInterceptor;
import com.galvivo.net.interceptor.NetworkCacheInterceptor;
import com.galvivo.net.interceptor.NetworkDnsInterceptor;
import com.galvivo.net.interceptor.StatisticPublicParamsInterceptor;
import com.galvivo.utils.utils.GsonWrapper;

import io.reactivex.annotations.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientCreator {

    /**
     * Source-only marker with no listed values; the code below handles types 0 and 1 and treats
     * every other value alike.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ApiTypeDef {

    }

    /**
     * Holds the cache of the most recently built client; each createClientBuilder call makes a new
     * Cache on the same http_cache directory.
     */
    private static Cache cache;
    // 大于 0 时覆盖默认超时时间（秒）
    public static int timeoutOverride = -1;


    public static <T> T createService(@ApiTypeDef int apiType, @NonNull String baseUrl, @NonNull Class<T> service, List<Interceptor> interceptors, List<Interceptor> networkInterceptors)
    {
        // Each call builds its own client, so services created by separate calls share no
        // connection pool or interceptor instances.
        OkHttpClient okClient = createClientBuilder(apiType, interceptors, networkInterceptors).build();

        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonWrapper.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okClient)
                .build();

        return retrofitClient.create(service);
    }



    public static OkHttpClient.Builder createClientBuilder(@ApiTypeDef int apiType, List<Interceptor> interceptors,List<Interceptor> networkInterceptors)
    {

        int timeout;
        // Type 0 gets 12 s, type 1 gets 40 s, and any other type gets 10 s. The same value is used
        // for both connect and read. Example: type 1 with timeoutOverride 5 gives 5 s.
        if (apiType == 0)
        {
            timeout = 12;
        }
        else if (apiType == 1)
        {
            timeout = 40;
        }
        else
        {
            timeout = 10;
        }

        if (timeoutOverride > 0)
        {
            timeout = timeoutOverride;
        }

        cache = CacheManager.createHttpCache();
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .cookieJar(new CookiesManager())
                .cache(cache)
                .readTimeout(timeout, TimeUnit.SECONDS);
        // OkHttp runs application interceptors in the order they are added: DNS, base params,
        // logging, then the caller's, then type-specific public params, and encryption last. So
        // logging sees the request before public params and encryption are applied.
        okHttpClientBuilder.addInterceptor(new NetworkDnsInterceptor(apiType));
        okHttpClientBuilder.addInterceptor(new BaseParamsInterceptor());
        okHttpClientBuilder.addInterceptor(new LoggingInterceptor());
        if (interceptors != null)
        {
            for (Interceptor interceptor : interceptors)
            {
                okHttpClientBuilder.addInterceptor(interceptor);
            }
        }

        // The caller's network interceptors run before NetworkCacheInterceptor, which is always
        // added last among them.
        if (networkInterceptors != null)
        {
            for (Interceptor networkInterceptor : networkInterceptors)
            {
                okHttpClientBuilder.addNetworkInterceptor(networkInterceptor);
            }
        }
        okHttpClientBuilder.addNetworkInterceptor(new NetworkCacheInterceptor());
        // Types other than 0 and 1 get no public-params interceptor.
        if (apiType == 0)
        {
            okHttpClientBuilder.addInterceptor(new DataPublicParamsInterceptor());
        }
        else if (apiType == 1)
        {
            okHttpClientBuilder.addInterceptor(new StatisticPublicParamsInterceptor());
        }
        okHttpClientBuilder.addInterceptor(new EncryptRequestInterceptor());
        return okHttpClientBuilder;
    }


}
