/*
 * Opens the URL passed in the "url" extra in a HiveWebView and mirrors each page title into the
 * header. The web view stays hidden until a page finishes loading. start builds the launching
 * intent, and doOnCreate wires the back button and both listeners. onActivityResult hands
 * file-chooser results back to the web view, and onDestroy tears it down.
 */
package com.galvivo.third.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.Nullable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.base.BaseActivity;
import com.galvivo.third.R;
import com.galvivo.utils.utils.IntentUtils;

public class ActivityCommonWeb extends BaseActivity implements View.OnClickListener {
    static class ViewHolder {
        ImageView backButton;
        HiveWebView webView;
        TextView titleView;

        ViewHolder(Activity activity) {
            backButton = activity.findViewById(R.id.iv_back);
            titleView = activity.findViewById(R.id.tv_title);
            webView = activity.findViewById(R.id.web_view);
        }
    }

    private String mUrl;
    private ViewHolder mViewHolder;

    /**
     * The extra key "url" must match the key read back in doOnCreate.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ActivityCommonWeb.class);
        intent.putExtra("url", url);
        IntentUtils.startActivity(context, intent);
    }

    @Override
    protected void doOnCreate() {
        mViewHolder = new ViewHolder(this);
        mViewHolder.backButton.setOnClickListener(this);

        // Without an intent, mUrl stays null and that null is passed on to load.
        if (getIntent() != null)
            mUrl = getIntent().getStringExtra("url");

        // Kept invisible so a blank or half-drawn page is not shown; onPageFinished reveals it,
        // and does so again after every later navigation.
        mViewHolder.webView.setVisibility(View.INVISIBLE);
        mViewHolder.webView.load(mUrl);
        mViewHolder.webView.setWebChromeClientListener(new IWebChromeClientListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mViewHolder.titleView.setText(title);
            }
        });
        mViewHolder.webView.setWebViewClientListener(new IWebClientListener() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mViewHolder.webView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back)
            finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code WebChromeClientProxy uses to launch its chooser, so only that
        // result is routed to the page's pending upload callback.
        if (requestCode == 10000)
            mViewHolder.webView.onFileChosen(resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the web view here releases it together with the activity, so no page keeps
        // running after the screen is gone.
        mViewHolder.webView.destroy();
    }
}
