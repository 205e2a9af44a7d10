/*
 * Sends purchases from an update into the client's unprocessed-purchase check, the same
 * confirmation path.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.Purchase

class PurchasesUpdatedBlock(private val client: GGBillingClient, private val purchases: List<Purchase>) {
    suspend operator fun invoke() {
        client.checkUnProcessedPurchase(purchases)
    }
}
