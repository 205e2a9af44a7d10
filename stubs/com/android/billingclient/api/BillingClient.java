// Stand-in for Google Play Billing (not served): connects, knows no product details, owns nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Setup always finishes OK. Product details and purchases come from BillingStandIn, which holds
 * none unless a test gives them; a launched billing flow ends only when a test completes a
 * purchase. Callbacks are posted to the main looper.
 */
public class BillingClient {
    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    /**
     * OK when every product in the flow has known details; the purchase then arrives only through
     * BillingStandIn.completePurchase. ITEM_UNAVAILABLE otherwise.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            if (!BillingStandIn.isKnown(p.productDetails)) {
                return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available.");
            }
        }
        for (BillingFlowParams.ProductDetailsParams p : params.productDetailsParamsList) {
            BillingStandIn.launched(p);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onProductDetailsResponse(
                new BillingResult(BillingResponseCode.OK, ""), BillingStandIn.productDetailsFor(params.productList)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            // No listener check here: a null listener is registered as is, where the library's
            // build throws IllegalArgumentException.
            BillingStandIn.register(listener);
            return new BillingClient();
        }
    }

    public @interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
