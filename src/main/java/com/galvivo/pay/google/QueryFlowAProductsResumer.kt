/*
 * Adapts a success callback to resume a suspended product query with its list; a continuation may
 * be resumed only once.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.ProductDetails
import kotlin.coroutines.Continuation

internal class QueryFlowAProductsResumer(private val continuation: Continuation<List<ProductDetails>>) : (List<ProductDetails>) -> Unit {
    override fun invoke(productDetails: List<ProductDetails>) {
        continuation.resumeWith(Result.success(productDetails))
    }
}
