/*
 * Exercises the ad layer against the test server, with no ad network filling. It checks that the
 * network providers registered at start report shows, that the splash moves on without an ad, and
 * that return, notification and every slot of sources 0 to 4 stay empty. It also covers clicks,
 * which either post a download event or open a link, a reward ad that fails, and an AdMob app-open
 * ad that is shown once and then dropped. ad() builds models from JSON, received() checks
 * statistics, and field() reads the AdMob provider's private state by reflection so the tests can
 * drive it.
 */
package com.galvivo.adv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galvivo.ActivitySplash;
import com.galvivo.ActivityTab;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdvSchemaCenter;
import com.galvivo.adv.views.AdvInoutDialog;
import com.galvivo.adv.views.AdvNotificationHelper;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.adv.IThirdAdCallback;
import com.galvivo.plugin.provider.IAdColonyProvider;
import com.galvivo.plugin.provider.IAdmobProvider;
import com.galvivo.plugin.provider.IFacebookProvider;
import com.galvivo.testing.TestServer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The app's ads with every ad network's stand-in reporting no fill. */
@RunWith(RobolectricTestRunner.class)
public class AdvTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
    }

    /**
     * The model is parsed from JSON, so its fields are filled the way the server's data fills
     * them. url goes in without escaping, so it must not contain quotes; for example, ad(1, 0, "")
     * gives adSource 1, adType 0 and an empty adUrl.
     */
    private static AdvItemModel ad(int source, int type, String url) {
        return new Gson().fromJson("{\"adSource\":" + source + ",\"adType\":" + type + ",\"adKey\":\"feed\","
                + "\"adPosition\":2,\"adPic\":\"pic.png\",\"adUrl\":\"" + url + "\"}", AdvItemModel.class);
    }

    private static boolean received(String event, String param) {
        for (JsonObject e : TestServer.statisticEvents()) {
            // The event name must match exactly, but param only has to appear somewhere in the
            // params object's JSON text. So "banner" matches any key or value containing it.
            if (e.get("event").getAsString().equals(event) && e.getAsJsonObject("params").toString().contains(param)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theNetworksLoadedAtStartReportTheirShowsToStatistics() {
        ComponentManager components = ComponentManager.getInstance();
        // These are checked without waiting, unlike the reward test, so this test relies on the
        // providers already being registered by setUp.
        assertNotNull(components.getProvider(IAdmobProvider.class));
        assertNotNull(components.getProvider(IFacebookProvider.class));
        assertNotNull(components.getProvider(IAdColonyProvider.class));

        // The AdMob banner reports its show as soon as it is requested, through the listener the
        // application gave the provider.
        FrameLayout slot = new FrameLayout(RuntimeEnvironment.getApplication());
        ThirdAdvAdapter.Companion.getInstance().createBannerView(ad(1, 0, ""), slot);
        TestServer.waitFor(() -> received("admob_adv_show", "banner"));
    }

    @Test
    public void theSplashGoesOnToTheMainScreenWhenNoAdIsFilled() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(ActivityTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returnTabAndNotificationAdsShowNothingWithoutFill() {
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        AdvInoutDialog.show(tab);
        AdvNotificationHelper.getInstance().init(tab);
        TestServer.waitFor(() -> true);
        // Null means no dialog was created at all during this test, not just that none is showing.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void everyAdSlotOfEverySourceStaysEmpty() {
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        ThirdAdvAdapter adapter = ThirdAdvAdapter.Companion.getInstance();
        List<String> filled = new ArrayList<>();
        // Every source from 0 to 4 is tried with adType 0. Slots that turn out filled are
        // collected rather than asserted one by one, so a failure lists all of them at once.
        for (int source = 0; source <= 4; source++) {
            FrameLayout slot = new FrameLayout(tab);
            AdvItemModel item = ad(source, 0, "");
            check(filled, "banner " + source, adapter.createBannerView(item, slot));
            check(filled, "native " + source, adapter.createNativeView(item, slot));
            check(filled, "feed " + source, adapter.createNativeAdView(item, slot));
            check(filled, "player " + source, adapter.createNativeAdPlayView(item, slot));
            // inflateNativeAd returns nothing, so its slot is checked instead. That slot is shared
            // with the four calls above, so this check also counts anything those calls left in
            // it.
            adapter.inflateNativeAd(item, slot);
            check(filled, "inflated " + source, slot);
        }
        TestServer.waitFor(() -> true);
        assertEquals(new ArrayList<String>(), filled);
    }

    private static void check(List<String> filled, String slot, View view) {
        // A null view fails with the slot's label as the message.
        assertNotNull(slot, view);
        if (leaves(view) > 0) {
            filled.add(slot + ": " + view.getClass().getName());
        }
    }

    /** Views in the tree that are not containers: what an ad would show. */
    private static int leaves(View view) {
        if (!(view instanceof ViewGroup)) {
            // A plain View counts as empty, and any other non-container counts as one. For
            // example, a FrameLayout holding a View and a TextView counts 1.
            return view.getClass() == View.class ? 0 : 1;
        }
        int count = 0;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            count += leaves(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    public static class Downloads {
        final List<String> urls = new ArrayList<>();

        @Subscribe
        public void onDownload(DownloadEvent event) {
            urls.add(event.getDownloadInfo());
        }
    }

    @Test
    public void schemeClicksOpenTheLinkOrPostADownloadAndReportTheClick() {
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        Downloads downloads = new Downloads();
        EventBus.getDefault().register(downloads);
        try {
            // adType 1 with an apk URL posts a DownloadEvent. The list is checked with no wait, so
            // the event has already arrived on this thread by the time the call returns.
            AdvSchemaCenter.onAdvClick(tab, ad(0, 1, "http://ads.example/app.apk"));
            assertEquals(List.of("http://ads.example/app.apk"), downloads.urls);
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this subscriber on
            // the shared default bus for later tests.
            EventBus.getDefault().unregister(downloads);
        }
        // adType 0 opens the URL as an ACTION_VIEW intent on the activity instead of posting a
        // download.
        AdvSchemaCenter.onAdvClick(tab, ad(0, 0, "http://ads.example/page"));
        Intent web = shadowOf(tab).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://ads.example/page", web.getDataString());
        // Both clicks must reach statistics as ad_click events, matched by a part of each URL.
        TestServer.waitFor(() -> received("ad_click", "app.apk") && received("ad_click", "ads.example/page"));
    }

    /** What a caller of a reward ad hears, in order. */
    static class Rewards implements IThirdAdCallback {
        final List<String> events = new ArrayList<>();

        @Override
        public void onAdRewarded() {
            events.add("rewarded");
        }

        @Override
        public void onAdFailed(int code) {
            events.add("failed " + code);
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }
    }

    /**
     * getDeclaredField only sees fields declared on the runtime class itself, not inherited ones.
     * Reflection errors become an AssertionError, so a renamed field fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anAdmobRewardAdWithoutFillTellsTheCallerItFailed() {
        TestServer.waitFor(() -> ComponentManager.getInstance().getProvider(IAdmobProvider.class) != null);
        Rewards rewards = new Rewards();
        ThirdAdvAdapter.Companion.getInstance().showRewardAd(new Gson().fromJson(
                "{\"adSource\":1,\"adKey\":\"reward\",\"adReward\":5}", AdvItemModel.class), rewards);
        TestServer.waitFor(() -> !rewards.events.isEmpty());
        assertEquals(List.of("failed 5"), rewards.events);
    }

    /** An app-open ad that Play has let expire: it cannot be shown. */
    static class ExpiredAppOpenAd extends AppOpenAd {
        final List<Activity> shownIn = new ArrayList<>();

        /**
         * Records the activity it was asked to show in, then reports a show failure at once with
         * code 0 and the expired-ad message.
         */
        @Override
        public void show(Activity activity, FullScreenContentCallback callback) {
            shownIn.add(activity);
            callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad has expired.", "com.google.android.gms.ads"));
        }
    }

    @Test
    public void theSplashAdShowsOnTheOpenScreenAfterAnEarlierOneClosesAndIsDroppedWhenItCannotShow() {
        // The AdMob provider this application started.
        IAdmobProvider[] admob = new IAdmobProvider[1];
        // A one-element array lets the lambda hand the provider out. The wait also requires the
        // splash manager's application field to be this test's application, so the provider is the
        // one this run started.
        TestServer.waitFor(() -> {
            admob[0] = ComponentManager.getInstance().getProvider(IAdmobProvider.class);
            return admob[0] != null
                    && field(field(admob[0], "mAdmobSplashManager"), "application") == RuntimeEnvironment.getApplication();
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The first activity is fully torn down, leaving the second as the only live one.
        first.pause().stop().destroy();

        // Nothing is held yet, so an ad is requested; Play then delivers one that has expired.
        admob[0].showInoutAd(second, true);
        // The condition is true at once, so this call is made for what waitFor does before it
        // checks, not for the condition.
        TestServer.waitFor(() -> true);
        AppOpenAd.AppOpenAdLoadCallback loaded = (AppOpenAd.AppOpenAdLoadCallback) field(
                field(admob[0], "mAdmobSplashManager"), "loadCallback");
        ExpiredAppOpenAd ad = new ExpiredAppOpenAd();
        // The load result is delivered by hand through the manager's private callback, as if the
        // ad network had returned this ad.
        loaded.onAppOpenAdLoaded(ad);

        admob[0].showInoutAd(second, true);
        admob[0].showInoutAd(second, true);
        // The expired ad is tried once, in the second activity. After its failure the second call
        // does not try it again, so the list holds only one entry.
        assertEquals(List.of(second), ad.shownIn);
    }
}
