/*
 * Chrome client that sends page console output to DLog by level and passes load progress to
 * HiveWebView. It also forwards progress and titles to an optional listener. For uploads,
 * onShowFileChooser stores the page's callback and starts a system chooser with request code
 * 10000. onFileChosen completes that callback once the host activity receives the result, and only
 * one callback is held at a time.
 */
package com.galvivo.third.web;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.IntentUtils;

public class WebChromeClientProxy extends WebChromeClient {
    private HiveWebView webView;
    private IWebChromeClientListener listener;
    /**
     * Pending upload callback; it is non-null from onShowFileChooser until onFileChosen answers
     * it.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public WebChromeClientProxy(HiveWebView webView) {
        this.webView = webView;
    }

    public void setListener(IWebChromeClientListener listener) {
        this.listener = listener;
    }

    private HiveWebView asHiveWebView(WebView webView) {
        // Gives null for any WebView that is not a HiveWebView.
        return webView instanceof HiveWebView ? (HiveWebView) webView : null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Each console level maps to one DLog call; any other level is not logged.
        switch (consoleMessage.messageLevel()) {
            case TIP:
                DLog.info("WebView", consoleMessage.message());
                break;
            case DEBUG:
                DLog.debug("WebView", consoleMessage.message());
                break;
            case LOG:
                DLog.log("WebView", consoleMessage.message());
                break;
            case WARNING:
                DLog.warn("WebView", consoleMessage.message());
                break;
            case ERROR:
                DLog.e("WebView", consoleMessage.message());
                break;
            default:
                break;
        }

        // The default result is returned, so the WebView keeps its own console handling.
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        HiveWebView hiveWebView = asHiveWebView(view);
        // Progress 0..100 is scaled to a fraction, e.g. 45 becomes 0.45.
        hiveWebView.setLoadProgress(newProgress / 100f);

        if (listener != null)
            listener.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    private void launchFileChooser() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
        photoPickerIntent.setType("*/*");
        Intent chooser = Intent.createChooser(photoPickerIntent, "Image Chooser");
        // The owning activity must pass results for request code 10000 to onFileChosen, as
        // ActivityCommonWeb does.
        IntentUtils.startActivityForResult(webView.getContext(), chooser, 10000);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser still open gets no file, so the page can ask again.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        launchFileChooser();
        // Returning true tells the WebView that the callback is now held here and will be answered
        // later.
        return true;
    }

    /**
     * These overloads only open the chooser and store no callback, so onFileChosen has nothing to
     * answer for them.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        launchFileChooser();
    }

    public void openFileChooser(ValueCallback valueCallback, String acceptType) {
        launchFileChooser();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        launchFileChooser();
    }

    /**
     * Hands the chooser's result (request 10000) to the page; a cancelled chooser gives null.
     */
    public void onFileChosen(int resultCode, Intent data) {
        if (filePathCallback != null) {
            // parseResult yields null when the result is not OK or carries no data; clearing the
            // field afterwards keeps the callback from being answered twice.
            filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            filePathCallback = null;
        }
    }
}
