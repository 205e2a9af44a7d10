/*
 * Runs one splash-ad attempt. startLoad reads the splash unit id, starts a LOAD_TIMEOUT timer and
 * requests an app-open ad. Every later outcome then funnels into the mDone flag: load, show
 * failure, dismissal, load failure, timeout, skip tap and detach. Only finish and the skip handler
 * notify the listener, and both set mDone and cancel the timer first, so the listener hears at
 * most one event.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adv.R;
import com.galvivo.adv.admob.AdmobConfig;
import com.galvivo.adv.base.AdvBaseView;
import com.galvivo.framework.StatisticsHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Splash ad: loads an AdMob app-open ad and shows it over the activity. Calls onFinish once the ad
 * is closed, when no ad is filled or none arrives within LOAD_TIMEOUT; onSkip when the skip text
 * is tapped while waiting. Exactly one of the two is called.
 */
public class AdvSplashView extends AdvBaseView {
    /**
     * In milliseconds, counted from the load request: if no ad arrives within 5000 ms, the timer
     * runs finish.
     */
    private static final long LOAD_TIMEOUT = 5000;

    public interface OnSplashEventListener {
        void onFinish();

        void onSkip();
    }

    private OnSplashEventListener mListener;
    /**
     * Set by the first terminal event and never cleared, so one view handles one splash; late
     * callbacks and the timer find it true and return.
     */
    private boolean mDone = false;
    /**
     * Kept in a field so removeCallbacks can cancel the same Runnable instance that postDelayed
     * queued.
     */
    private final Runnable mTimeout = this::finish;

    public AdvSplashView(Context context) {
        super(context);
    }

    public AdvSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvSplashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_splash_view;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.adv_splash_skip).setOnClickListener(v -> {
            if (mDone) {
                return;
            }
            mDone = true;
            removeCallbacks(mTimeout);
            if (mListener != null) {
                mListener.onSkip();
            }
        });
    }

    public void setOnSplashEventListener(OnSplashEventListener listener) {
        mListener = listener;
    }

    public void startLoad() {
        String splashId = AdmobConfig.create().getAdmobBean().getSplashId();
        // Without a configured unit id the splash ends at once, with no request and no timer.
        if (TextUtils.isEmpty(splashId)) {
            finish();
            return;
        }
        postDelayed(mTimeout, LOAD_TIMEOUT);
        AppOpenAd.load(getContext(), splashId, new AdRequest.Builder().build(), 1,
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        // An ad that loads after the timeout or a skip is dropped and never shown.
                        if (mDone) {
                            return;
                        }
                        // The timer is cancelled once the ad arrives, so viewing time is not
                        // limited; only dismissal or a show failure finishes after this.
                        removeCallbacks(mTimeout);
                        ad.show((Activity) getContext(), mShowCallback);
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError error) {
                        finish();
                    }
                });
    }

    private final FullScreenContentCallback mShowCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            StatisticsHelper.INSTANCE.reportAdmobAdShow("splash");
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            finish();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            finish();
        }
    };

    private void finish() {
        if (mDone) {
            return;
        }
        mDone = true;
        removeCallbacks(mTimeout);
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching marks the splash done without notifying, so any load, timeout or dismissal
        // that arrives afterwards reaches no listener.
        mDone = true;
        removeCallbacks(mTimeout);
    }
}
