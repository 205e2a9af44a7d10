/*
 * Checks the app's HTTP layer against the local TestServer. call() subscribes to a Flowable
 * through RxTransformer.ioToMainFlowable with an OnHttpListener, waits until either callback fires
 * and returns the result or the throwable. Tests use it to read a paged drama list, body-level
 * error codes and an HTTP 400, and to show that a service built for one base URL still reaches the
 * current data domain. The interceptor test builds clients straight from ApiClientCreator,
 * compares interceptor classes in order and reads the timeout override.
 */
package com.galvivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvivo.net.api.CommApiService;
import com.galvivo.net.api.DataApi;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.interceptor.BaseParamsInterceptor;
import com.galvivo.net.interceptor.DataPublicParamsInterceptor;
import com.galvivo.net.interceptor.EncryptRequestInterceptor;
import com.galvivo.net.interceptor.LoggingInterceptor;
import com.galvivo.net.interceptor.NetAuthInterceptor;
import com.galvivo.net.interceptor.NetworkCacheInterceptor;
import com.galvivo.net.interceptor.NetworkDnsInterceptor;
import com.galvivo.net.interceptor.StatisticPublicParamsInterceptor;
import com.galvivo.testing.TestServer;
import com.galvivo.global.GlobalConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.HttpException;

@RunWith(RobolectricTestRunner.class)
public class DataApiTest {

    /** Runs a call as the app does (io thread, answer on the main thread) and returns what reached the listener. */
    @SuppressWarnings("unchecked")
    static <T> Object call(Flowable<T> flowable) {
        // One-slot array so the anonymous listener can pass a value out; the caller tells success
        // from failure only by the type of what comes back.
        Object[] out = new Object[1];
        flowable.compose(RxTransformer.ioToMainFlowable).subscribe(new OnHttpListener<T>() {
            @Override
            public void onSuccess(T result) {
                out[0] = result;
            }

            @Override
            public boolean onFailure(Throwable e) {
                // The throwable itself is returned so a test can cast it, as with HttpException
                // below.
                out[0] = e;
                return true;
            }
        });
        TestServer.waitFor(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void dataApiFetchesAPageOfDramasFromTheDataHost() {
        TestServer.pointAppAtServer();
        Map<String, String> params = new HashMap<>();
        params.put("page", "1");
        params.put("pagesize", "3");
        // Page 1 of size 3 must give exactly three items, the first being the server's first
        // drama.
        RespDrama resp = (RespDrama) call(CommApiService.getDataApi().getDramaList(params, new HashMap<>()));

        assertEquals(200, resp.getCode());
        assertEquals(3, resp.getData().getList().size());
        assertEquals("Moonlit Vows", resp.getData().getList().get(0).getName());
    }

    @Test
    public void baseResultCodesAndHttpErrorsReachTheCaller() {
        TestServer.pointAppAtServer();
        DataApi api = CommApiService.getDataApi();

        // The same endpoint is called twice on purpose: the first sign succeeds with numeric data
        // above 0, and the second result depends on the first having happened.
        BaseResult<String> first = (BaseResult<String>) call(api.dailySign());
        assertEquals(200, first.getCode());
        assertTrue(Long.parseLong(first.getData()) > 0);

        // A refusal in the body arrives as a reply whose code and message the caller reads.
        BaseResult<String> second = (BaseResult<String>) call(api.dailySign());
        // The HTTP call itself succeeded; the refusal is only in the body's code 400 and message,
        // so it arrives as a result.
        assertEquals(400, second.getCode());
        assertEquals("signed", second.getMessage());

        // Bad input answered with HTTP 400 reaches onFailure.
        Object bad = call(api.consumePoint(99));
        // Here call() returns the throwable, and the status is read from HttpException.code().
        assertEquals(400, ((HttpException) bad).code());
    }

    @Test
    public void clientRunsInterceptorsInTheWrittenOrderWithTheAppsTimeout() {
        // Each lambda has its own generated class, so getClass() marks exactly where it was placed
        // in the chain.
        Interceptor caller = chain -> chain.proceed(chain.request());
        Interceptor network = chain -> chain.proceed(chain.request());
        // Type 0 puts the caller's interceptor after logging and before the data public-params and
        // encryption interceptors; the network one goes ahead of the cache interceptor.
        OkHttpClient data = ApiClientCreator.createClientBuilder(0, Collections.singletonList(caller),
                Collections.singletonList(network)).build();
        assertEquals(Arrays.asList(NetworkDnsInterceptor.class, BaseParamsInterceptor.class, LoggingInterceptor.class,
                caller.getClass(), DataPublicParamsInterceptor.class, EncryptRequestInterceptor.class), classes(data.interceptors()));
        assertEquals(Arrays.asList(network.getClass(), NetworkCacheInterceptor.class), classes(data.networkInterceptors()));

        // Type 1 with null lists adds no extra interceptors and uses the statistic public-params
        // interceptor instead.
        OkHttpClient statistic = ApiClientCreator.createClientBuilder(1, null, null).build();
        assertEquals(Arrays.asList(NetworkDnsInterceptor.class, BaseParamsInterceptor.class, LoggingInterceptor.class,
                StatisticPublicParamsInterceptor.class, EncryptRequestInterceptor.class), classes(statistic.interceptors()));

        // The app (VideoApplication) sets one override of 20 s for every type.
        TestServer.waitFor(() -> ApiClientCreator.timeoutOverride == 20);
        assertEquals(20000, ApiClientCreator.createClientBuilder(1, null, null).build().readTimeoutMillis());
        assertEquals(20000, ApiClientCreator.createClientBuilder(2, null, null).build().connectTimeoutMillis());
    }

    @Test
    public void requestsGoToTheCurrentDataDomainEvenFromAClientBuiltForAnother() {
        // dataDomain is static and other tests read it, so it is put back in finally.
        String before = ApiDnsManager.dataDomain;
        ApiDnsManager.dataDomain = TestServer.baseUrl();
        try {
            // The base URL given here is not the server's, so the call succeeds only if the
            // request goes to the current dataDomain.
            DataApi api = ApiClientCreator.createService(0, "http://127.0.0.1:1/", DataApi.class,
                    Collections.singletonList(new NetAuthInterceptor()), null);
            GlobalConfigModel model = (GlobalConfigModel) call(api.getAllConfig());
            assertEquals(200, model.getStatusCode());
            // The config holds the data domain as JSON array text containing the server URL.
            assertEquals("[\"" + TestServer.baseUrl() + "\"]", model.getConfigValue("config.domain.data"));
        } finally {
            ApiDnsManager.dataDomain = before;
        }
    }

    private static List<Class<?>> classes(List<Interceptor> interceptors) {
        // Keeps the chain's order, so the assertions check position and not just presence.
        List<Class<?>> out = new ArrayList<>();
        for (Interceptor interceptor : interceptors) {
            out.add(interceptor.getClass());
        }
        return out;
    }
}
