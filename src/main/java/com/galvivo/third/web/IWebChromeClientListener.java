/*
 * A class with empty method bodies, not an interface, so every callback defaults to doing nothing.
 */
package com.galvivo.third.web;

import android.webkit.WebView;

/**
 * Page title and load progress from WebChromeClientProxy; override what is needed.
 */
public class IWebChromeClientListener {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
