/*
 * One lazily created instance owns a single OkHttpClient and a main-thread Handler. upload builds
 * the multipart body on the calling thread and enqueues the call on OkHttp's dispatcher. Each
 * outcome is posted through the Handler, so IUploadListener methods run on the main thread after
 * upload has returned.
 */
package com.galvivo.net.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts form fields and files as multipart/form-data in the background and reports the result
 * on the main thread.
 */
public class HttpFilePostRequester {
    private static HttpFilePostRequester instance;
    /**
     * Connecting gives up after 30 s, and each read or write stall gives up after 60 s; either
     * ends the upload in onUploadFailed.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized HttpFilePostRequester getInstance() {
        if (instance == null) {
            instance = new HttpFilePostRequester();
        }
        return instance;
    }

    /**
     * type, when not empty, is sent as form field "type". Each file goes in the part named by its
     * FormFile. A reply other than HTTP 2xx is a failure.
     */
    public void upload(String url, String type, Map<String, String> data, List<FormFile> formFiles, final IUploadListener listener) {
        // FORM sets the multipart/form-data type; parts go out in the order added: type, then
        // data, then files.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (!TextUtils.isEmpty(type)) {
            body.addFormDataPart("type", type);
        }
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        // formFiles must be non-null; an empty list sends only the fields.
        for (FormFile formFile : formFiles) {
            body.addFormDataPart(formFile.getParameterName(), formFile.getFileName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), formFile.getFile()));
        }
        Request request = new Request.Builder().url(url).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // e.getMessage() may be null, so listeners can receive a null message.
                mainHandler.post(() -> listener.onUploadFailed(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read and the response closed on the OkHttp thread, so the main
                // thread never touches the network.
                final String result = response.body() == null ? "" : response.body().string();
                response.close();
                mainHandler.post(() -> {
                    // Any status outside 200..299, such as 404, reaches onUploadFailed as "HTTP
                    // 404", and its body is dropped.
                    if (code >= 200 && code < 300) {
                        listener.onUploadSuccess(result);
                    } else {
                        listener.onUploadFailed("HTTP " + code);
                    }
                });
            }
        });
    }
}
