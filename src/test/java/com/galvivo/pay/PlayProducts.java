/*
 * Builds the product catalogue and purchases that the pay tests feed to BillingStandIn.
 * giveDetails registers two one-time products and one subscription with three plans. buy completes
 * a purchase through BillingStandIn so the app's purchase listener handles it. owned and
 * acknowledged then look the purchase up again in BillingStandIn's owned list by its token.
 */
package com.galvivo.pay;

import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;

import java.util.Arrays;

/**
 * What Play knows of the app's products (build string ggPlayProductInfo), given to the billing
 * stand-in by the test, and purchases the test completes through it.
 */
final class PlayProducts {
    /**
     * Static helpers only.
     */
    private PlayProducts() {
    }

    /**
     * Prices are in micros: 990000 is $0.99 for gold_good_1 and 159000000 is $159.0 for
     * life_good_1.
     */
    static void giveDetails() throws JSONException {
        BillingStandIn.setProductDetails(Arrays.asList(
                BillingStandIn.newProductDetails("{\"productId\":\"gold_good_1\",\"type\":\"inapp\","
                        + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000}}"),
                BillingStandIn.newProductDetails("{\"productId\":\"life_good_1\",\"type\":\"inapp\","
                        + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":159000000}}"),
                BillingStandIn.newProductDetails("{\"productId\":\"subs_video_1\",\"type\":\"subs\","
                        + "\"subscriptionOfferDetails\":["
                        + plan(1, 4990000) + "," + plan(2, 12990000) + "," + plan(3, 39990000) + "]}")));
    }

    /**
     * For example, plan(2, 12990000) gives base plan subs-video-base-2, offer offer-2, token
     * token-base-2, priced at $12.99; the pay flow is expected to carry that token.
     */
    private static String plan(int n, long micros) {
        // The offer id differs from the base plan id, as on Play.
        return "{\"basePlanId\":\"subs-video-base-" + n + "\",\"offerId\":\"offer-" + n + "\","
                + "\"offerIdToken\":\"token-base-" + n + "\","
                + "\"pricingPhases\":[{\"priceAmountMicros\":" + micros + "}]}";
    }

    /**
     * The purchase is unacknowledged, so the app's handler must consume or acknowledge it; the
     * tests then check which it did through owned and acknowledged.
     */
    static Purchase buy(String productId, String token) throws JSONException {
        Purchase purchase = new Purchase("{\"productId\":\"" + productId + "\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"" + token + "\",\"acknowledged\":false}", "signature");
        BillingStandIn.completePurchase(purchase);
        return purchase;
    }

    /**
     * Goes false once the purchase is consumed, which is how the coin-pack test sees consumption.
     */
    static boolean owned(String token) {
        for (Purchase purchase : BillingStandIn.ownedPurchases()) {
            if (purchase.getPurchaseToken().equals(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Also false for a token that is not owned, so a consumed purchase never reads as
     * acknowledged.
     */
    static boolean acknowledged(String token) {
        for (Purchase purchase : BillingStandIn.ownedPurchases()) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase.isAcknowledged();
            }
        }
        return false;
    }
}
