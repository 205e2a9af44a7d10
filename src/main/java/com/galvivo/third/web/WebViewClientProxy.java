/*
 * WebViewClient subclass that checks every resource request against ADFilterTool before the
 * default handling. Page completion is forwarded to an optional IWebClientListener given through
 * setListener.
 */
package com.galvivo.third.web;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;

/**
 * Answers requests to blocked (ad) addresses with an empty body and tells the listener when a
 * page has finished.
 */
public class WebViewClientProxy extends WebViewClient {
    private IWebClientListener listener;

    public void setListener(IWebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (ADFilterTool.getInstance().isBlocked(request.getUrl().toString())) {
            // Returning a non-null response makes the WebView use this empty body instead of
            // fetching the URL.
            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The default handling runs first, then the listener.
        super.onPageFinished(view, url);
        // The listener is optional; with none set, only the default handling runs.
        if (listener != null) {
            listener.onPageFinished(view, url);
        }
    }
}
