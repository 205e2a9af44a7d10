/*
 * WebView subclass that applies one fixed settings profile: JavaScript, DOM storage, geolocation,
 * cache-first loading and zoom without built-in controls. It installs its own client proxies, so
 * callers hook page events by handing listeners to those proxies rather than replacing the
 * clients. Load progress and file-chooser results also flow through the proxies.
 */
package com.galvivo.third.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galvivo.utils.BaseConst;
import com.galvivo.utils.system.CommonUtils;

public class HiveWebView extends WebView implements IWebController {
    private WebViewClientProxy webViewClientProxy;
    private WebChromeClientProxy chromeClientProxy;
    private Paint paint;

    public HiveWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors run the same setup, so views inflated from XML get the full
        // configuration too.
        initSettings();
    }

    public HiveWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initSettings() {
        CommonUtils.initWebView(getContext(), 1);
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        int progressColor = 0xFFFCAA01;
        paint.setColor(progressColor);
        WebSettings settings = getSettings();
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(BaseConst.getGeolocationDbPath());
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        // With multiple windows off, links that ask for a new window load in this same view.
        settings.setSupportMultipleWindows(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before it goes to
        // the network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setLoadsImagesAutomatically(true);
        // The proxies are created once here and never replaced, so the listener setters below only
        // swap the listener inside each proxy and must run after construction.
        chromeClientProxy = new WebChromeClientProxy(this);
        webViewClientProxy = new WebViewClientProxy();
        setWebViewClient(webViewClientProxy);
        setWebChromeClient(chromeClientProxy);
    }

    public void load(String url) {
        loadUrl(url);
    }

    /**
     * percent arrives as a 0..1 fraction from WebChromeClientProxy; the value is not stored, and
     * the view is only asked to redraw.
     */
    public void setLoadProgress(float percent) {
        invalidate();
    }

    public void setWebChromeClientListener(IWebChromeClientListener listener) {
        chromeClientProxy.setListener(listener);
    }

    public void setWebViewClientListener(IWebClientListener listener) {
        webViewClientProxy.setListener(listener);
    }

    /**
     * Forwarded so the page's pending upload callback gets the chooser's result.
     */
    public void onFileChosen(int resultCode, Intent data) {
        chromeClientProxy.onFileChosen(resultCode, data);
    }
}
