/*
 * Merges two product-detail flows, stores the merged list on the billing client and reports it
 * through the success callback on the main thread.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext

internal class QueryAllProductsCoroutine(
    private val flowA: Flow<List<ProductDetails>>,
    private val flowB: Flow<List<ProductDetails>>,
    private val onError: (String) -> Unit,
    private val billingClient: GGBillingClient,
    private val onSuccess: (List<ProductDetails>) -> Unit
) {
    suspend fun run() {
        // combine emits only after both flows have emitted once, then again on every later
        // emission; catch covers upstream errors, not the collect block.
        combine(flowA, flowB, combineAllProducts()).catch(queryAllProductsErrorHandler(onError)).collect { all ->
            withContext(Dispatchers.Main) {
                GGBillingClient.setProductDetails(billingClient, all)
                onSuccess(all)
            }
        }
    }
}
