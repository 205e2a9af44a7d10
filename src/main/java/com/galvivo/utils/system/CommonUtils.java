/*
 * Static helpers for density conversion, screen size, random names, keyboard control, WebView
 * cookie setup, and intents that open settings or a browser. Methods without a context read the
 * system Resources, which describe the whole display rather than any app or window override.
 */
package com.galvivo.utils.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;

import java.util.UUID;

public class CommonUtils {

    /**
     * dp to pixels with the system display density.
     */
    public static int dip2px(int dp) {
        // The result is rounded rather than truncated: 3 dp at density 2.625 is 7.875, which gives
        // 8 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * A random name (32 hex characters) for temporary files.
     */
    public static String generateUniqueName() {
        // A UUID string has 36 characters including four hyphens, so removing them leaves 32.
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view is focused first because the keyboard attaches to the focused view;
        // SHOW_IMPLICIT makes this a soft request the system may decline.
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes through the view's window token, so any attached view in the window will do.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Process-wide WebView setup before a WebView is used: cookies are accepted.
     * The mode argument is not used.
     */
    public static void initWebView(Context context, int mode) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    public static void openAppDetailsSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the url in the browser; does nothing when no app can open it.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets callers pass a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // If no app handles the URI, the failure is only printed.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
