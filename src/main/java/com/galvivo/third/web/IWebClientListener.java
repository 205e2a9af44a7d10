/*
 * Plain class with an empty onPageFinished, so subclasses are never forced to implement it.
 */
package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * Page events from WebViewClientProxy; override what is needed.
 */
public class IWebClientListener {

    public void onPageFinished(WebView view, String url) {
    }
}
