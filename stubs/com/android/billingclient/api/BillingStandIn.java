// Stand-in for Google Play Billing (not served): test hook. Only tests call it, never the app.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the billing stand-in knows: the product details a test gave it, and the purchases a test
 * completed (owned until consumed). Empty at start, so the app sees an unpaid user.
 */
public final class BillingStandIn {
    private static final List<ProductDetails> productDetails = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<Purchase> history = new ArrayList<>();
    private static final List<String> launched = new ArrayList<>();
    private static PurchasesUpdatedListener listener;

    private BillingStandIn() {
    }

    /**
     * Reads details from Play's product JSON (see ProductDetails).
     */
    public static ProductDetails newProductDetails(String json) throws JSONException {
        return new ProductDetails(json);
    }

    public static synchronized void setProductDetails(List<ProductDetails> details) {
        productDetails.clear();
        productDetails.addAll(details);
    }

    /**
     * The purchase becomes owned and is delivered with OK to the listener of the last client built.
     */
    public static void completePurchase(Purchase purchase) {
        PurchasesUpdatedListener target;
        synchronized (BillingStandIn.class) {
            owned.add(purchase);
            history.add(purchase);
            target = listener;
        }
        if (target != null) {
            // The listener runs on the thread that called completePurchase, not on the main thread
            // where Play delivers purchase updates.
            target.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase));
        }
    }

    /**
     * The billing flows launched with OK, each as "productId" or "productId/offerToken".
     */
    public static synchronized List<String> launchedFlows() {
        return new ArrayList<>(launched);
    }

    /**
     * The purchases still owned (not consumed), as Play reports them to the app.
     */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    /**
     * Forgets what tests gave and did. The listener of the app's last built client stays: the app
     * builds its client on its own start thread, which may run before a test's reset.
     */
    public static synchronized void reset() {
        productDetails.clear();
        launched.clear();
        owned.clear();
        history.clear();
    }

    static synchronized void register(PurchasesUpdatedListener purchasesUpdatedListener) {
        listener = purchasesUpdatedListener;
    }

    static synchronized void launched(BillingFlowParams.ProductDetailsParams params) {
        launched.add(params.offerToken == null ? params.productDetails.getProductId()
                : params.productDetails.getProductId() + "/" + params.offerToken);
    }

    static synchronized boolean isKnown(ProductDetails details) {
        return productDetails.contains(details);
    }

    static synchronized List<ProductDetails> productDetailsFor(List<QueryProductDetailsParams.Product> products) {
        List<ProductDetails> result = new ArrayList<>();
        for (ProductDetails details : productDetails) {
            for (QueryProductDetailsParams.Product product : products) {
                if (details.getProductId().equals(product.productId) && details.productType.equals(product.productType)) {
                    result.add(details);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Owned purchases of the given type; a purchase's type is that of its product's details.
     */
    static synchronized List<Purchase> ownedPurchases(String productType) {
        // A purchase whose product has no details given is left out, whereas Play lists owned
        // purchases without needing product details.
        return ofType(owned, productType);
    }

    static synchronized List<PurchaseHistoryRecord> historyRecords(String productType) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        // Every completed purchase is listed, repeats included, while Play gives only the most
        // recent purchase per product.
        for (Purchase purchase : ofType(history, productType)) {
            records.add(new PurchaseHistoryRecord(purchase.originalJson, purchase.signature));
        }
        return records;
    }

    static synchronized int consume(String purchaseToken) {
        Purchase purchase = findOwned(purchaseToken);
        if (purchase == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        owned.remove(purchase);
        return BillingClient.BillingResponseCode.OK;
    }

    static synchronized int acknowledge(String purchaseToken) {
        Purchase purchase = findOwned(purchaseToken);
        if (purchase == null) {
            return BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
        }
        try {
            String json = new JSONObject(purchase.originalJson).put("acknowledged", true).toString();
            owned.set(owned.indexOf(purchase), new Purchase(json, purchase.signature));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return BillingClient.BillingResponseCode.OK;
    }

    private static Purchase findOwned(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private static List<Purchase> ofType(List<Purchase> purchases, String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : purchases) {
            for (ProductDetails details : productDetails) {
                if (details.productType.equals(productType) && purchase.getProducts().contains(details.getProductId())) {
                    result.add(purchase);
                    break;
                }
            }
        }
        return result;
    }
}
