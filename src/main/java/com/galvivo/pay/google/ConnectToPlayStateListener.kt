/*
 * Handles the billing connection result: a successful setup runs onSuccess on the main thread,
 * while a failed setup or a lost connection hands the client to
 * startRetryBillingServiceConnectionFor with the same onSuccess and an error callback.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.galvivo.pay.R
import com.galvivo.utils.GlobalApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ConnectToPlayStateListener(private val onSuccess: () -> Unit,
                                 private val client: GGBillingClient,
                                 private val onError: (msg: String?) -> Unit) :
    BillingClientStateListener {
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            GlobalScope.launch(Dispatchers.Main) { onSuccess() }
        } else {
            // The retry runs on the main thread, and its error callback reports the failed setup's
            // debug message.
            GlobalScope.launch(Dispatchers.Main) {
                startRetryBillingServiceConnectionFor(client,
                    onSuccess) { onError(billingResult.debugMessage) }
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Unlike the setup-failure path, this starts the retry directly on the calling thread and
        // reports a string-resource message.
        startRetryBillingServiceConnectionFor(client, onSuccess) { onError(GlobalApp.getString(R.string.billing_service_disconnected)) }
    }

}
