/*
 * Suspending wrapper that invokes the stored callback and does nothing when it is null.
 */
package com.galvivo.pay.google

internal class RetryBillingServiceErrorAction(
    private val onError: (() -> Unit)?
) {
    suspend fun run() {
        onError?.invoke()
    }
}
