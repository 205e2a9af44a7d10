// Stand-in for Google Play Billing (not served): connects, knows no product details, owns nothing.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
