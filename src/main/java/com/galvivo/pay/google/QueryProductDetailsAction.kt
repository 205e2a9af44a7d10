package com.galvivo.pay.google

import com.android.billingclient.api.ProductDetails

/**
 * @param client the [GGBillingClient] instance
 * @param ids the product ids to query details for
 * @param type the product type
 * @param onSuccess success callback.
 * @param onError error callback.
 */
internal class QueryProductDetailsAction(
    private val client: GGBillingClient,
    private val ids: List<String>,
    private val type: String,
    private val onSuccess: (List<ProductDetails>) -> Unit,
    private val onError: (String) -> Unit
) : () -> Unit {
    /**
     * Captures the arguments so the query can run later; results arrive only through the
     * callbacks.
     */
    override fun invoke() {
        GGBillingClient.queryProductDetailsFor(client, ids, type, onSuccess, onError)
    }
}
