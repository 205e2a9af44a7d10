/*
 * Adapts an error callback to fail a suspended product query; a null message gives an Exception
 * without a message.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.ProductDetails
import kotlin.coroutines.Continuation

internal class QueryFlowAErrorResumer(private val continuation: Continuation<List<ProductDetails>>) : (String?) -> Unit {
    override fun invoke(message: String?) {
        continuation.resumeWith(Result.failure(Exception(message)))
    }
}
