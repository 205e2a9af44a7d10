/*
 * Reads the token from UserProvider on every request, so a new sign-in applies to the next call
 * without rebuilding the client. The reply is always returned to the caller, a 401 included.
 */
package com.galvivo.net.interceptor;

import android.text.TextUtils;

import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.user.UserProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Adds the signed-in user's token as header "token". An HTTP 401 reply posts
 * NetExceptionEvent(401), on which the app signs in again.
 */
public class NetAuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = UserProvider.getInstance().getToken();
        // A null or empty token sends the request without the header; header() replaces any token
        // header the caller set.
        if (!TextUtils.isEmpty(token)) {
            request = request.newBuilder().header("token", token).build();
        }
        Response response = chain.proceed(request);
        if (response.code() == 401) {
            EventBus.getDefault().post(new NetExceptionEvent(401));
        }
        return response;
    }
}
