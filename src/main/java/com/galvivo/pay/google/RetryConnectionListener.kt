/*
 * Listens for the result of a billing connection retry: an OK setup result sets the shared flag,
 * logs the success and runs the optional success callback, while any other result is only logged
 * with its debug message.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.galvivo.utils.debug.DLog
import kotlin.jvm.internal.Ref

class RetryConnectionListener(
    private val retrySucceeded: Ref.BooleanRef,
    private val billingClient: GGBillingClient,
    private val onSuccess: (() -> Unit)?
): BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            retrySucceeded.element = true
            DLog.i(billingClient.tag, "Billing connection retry succeeded.")
            onSuccess?.invoke()
        } else {
            DLog.e(billingClient.tag, "Billing connection retry failed: ${billingResult.debugMessage}")
        }
    }

    /**
     * A disconnection after setup is ignored, with no flag change, log or retry.
     */
    override fun onBillingServiceDisconnected() { }

}
