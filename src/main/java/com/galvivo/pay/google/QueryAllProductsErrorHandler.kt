/*
 * Reports a failure in a product-details flow by calling onError on the main thread with the
 * exception message. The collector is ignored, so nothing is emitted.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.ProductDetails
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class QueryAllProductsErrorHandler(private val onError: (String?) -> Unit) {
    suspend operator fun invoke(collector: FlowCollector<List<ProductDetails>>,
                                e: Throwable) {
        withContext(Dispatchers.Main) { onError(e.message) }
    }
}

/**
 * A null exception message reaches the caller's non-null onError as an empty string.
 */
internal fun queryAllProductsErrorHandler(onError: (String) -> Unit): suspend FlowCollector<List<ProductDetails>>.(Throwable) -> Unit =
    QueryAllProductsErrorHandler { onError(it ?: "") }::invoke
