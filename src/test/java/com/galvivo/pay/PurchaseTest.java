/*
 * Checks how the app's purchase handler treats purchases completed through BillingStandIn. A coin
 * pack must be credited once on the server, consumed, and close the pay screen. Subscription and
 * lifetime purchases must set their flags, be acknowledged, and unlock a charged episode. setUp
 * clears billing state and both cached purchase flags, then points the app at the server and
 * registers product details, so every test starts with no entitlements.
 */
package com.galvivo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingStandIn;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.DramaVideosBean;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.CommonVipControl;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Purchases the test completes through the billing stand-in while the pay screen is open, handled
 * by the app's purchase handler (CommonVipControl.loadProductInfo, run at app start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class PurchaseTest {

    @Before
    public void setUp() throws Exception {
        BillingStandIn.reset();
        // The purchase flags persist in the key-value cache across tests, so they are removed
        // explicitly.
        KeyValueCacheService.remove("lifetime_purchased");
        KeyValueCacheService.remove("subs_purchased");
        TestServer.pointAppAtServer();
        PlayProducts.giveDetails();
    }

    @Test
    public void aCoinPackIsCreditedOnTheServerThenConsumedAndThePayScreenCloses() throws Exception {
        ActivityPay pay = PayScreenTest.openPayScreen();
        TestServer.waitFor(() -> PayScreenTest.texts(pay).contains("$0.99"));
        // The balance before buying; the wait below compares against it.
        long coins = CommonVipControl.INSTANCE.getUserLevel();

        PlayProducts.buy("gold_good_1", "gold-token");
        // The balance must rise by exactly 500, the token must leave the owned list (consumed),
        // and the pay screen must finish; all three are awaited together since they happen
        // asynchronously.
        TestServer.waitFor(() -> CommonVipControl.INSTANCE.getUserLevel() == coins + 500
                && !PlayProducts.owned("gold-token") && pay.isFinishing());
        // Exactly one chargePoint request means the purchase was credited once, not again on a
        // later purchase update.
        assertEquals(1, TestServer.requests().stream().filter(r -> r.startsWith("POST /api/v2/account/chargePoint")).count());
    }

    @Test
    public void lifetimeAndSubscriptionPurchasesAreFlaggedAcknowledgedAndUnlockChargedEpisodes() throws Exception {
        DramaBean drama = new DramaBean();
        drama.setId(7);
        // A charged episode of drama 7; only the videoCharge flag matters to canPlayVideo here.
        DramaVideosBean charged = new Gson().fromJson("{\"title\":\"2\",\"videoCharge\":true}", DramaVideosBean.class);
        // Baseline: with no purchase flag, the charged episode is locked.
        assertFalse(CommonVipControl.INSTANCE.canPlayVideo(drama, charged));

        // No pay screen is open here, so the purchase is handled by the listener registered at app
        // start.
        PlayProducts.buy("subs_video_1", "subs-token");
        TestServer.waitFor(() -> CommonVipControl.INSTANCE.hasSubsPurchase() && PlayProducts.acknowledged("subs-token"));
        assertTrue(CommonVipControl.INSTANCE.canPlayVideo(drama, charged));
        assertFalse(CommonVipControl.INSTANCE.hasLifetimePurchase());

        // Clearing the subscription flag makes the later canPlayVideo check prove that the
        // lifetime purchase unlocks by itself.
        KeyValueCacheService.remove("subs_purchased");
        ActivityPay pay = PayScreenTest.openPayScreen();
        PlayProducts.buy("life_good_1", "life-token");
        TestServer.waitFor(() -> CommonVipControl.INSTANCE.hasLifetimePurchase()
                && PlayProducts.acknowledged("life-token") && pay.isFinishing());
        assertTrue(CommonVipControl.INSTANCE.canPlayVideo(drama, charged));
        // Both purchases remain owned because they are acknowledged rather than consumed, unlike
        // the coin pack.
        assertEquals(2, BillingStandIn.ownedPurchases().size());
    }
}
