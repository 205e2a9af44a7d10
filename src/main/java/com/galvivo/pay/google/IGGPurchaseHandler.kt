/*
 * Implementers supply the three abstract decisions, and the default methods route Play's reports
 * through them; canProcess and isConsumable are plain aliases.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Receives the purchases Play reports. Each completed purchase goes to onHandlePurchaseOnIOThread;
 * when that returns true, consumables are consumed and the rest acknowledged.
 */
interface IGGPurchaseHandler {

    suspend fun processPurchasesUpdated(client: GGBillingClient, purchases: List<Purchase>) {
        // The whole loop runs on Dispatchers.IO, which is where onHandlePurchaseOnIOThread is
        // called.
        withContext(Dispatchers.IO) {
            // Pending purchases are left for a later check.
            purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }.forEach {
                // A false return leaves the purchase neither consumed nor acknowledged.
                if (onHandlePurchaseOnIOThread(it)) {
                    if (isConsumablePurchase(it)) {
                        client.confirmConsumablePurchase(it)
                    } else {
                        client.confirmUnConsumablePurchase(it)
                    }
                    // The 100 ms pause follows confirmed purchases only, and it suspends the
                    // coroutine rather than blocking the thread.
                    delay(100)
                }
            }
        }
    }

    fun onPurchaseFailed(purchases: List<Purchase>?, message: String) {
        // No dispatcher switch happens here, so the handler runs on the caller's thread.
        onHandlePurchaseFailedOnIOThread(purchases, message)
    }

    fun canProcess(purchase: Purchase): Boolean = onHandlePurchaseOnIOThread(purchase)

    fun isConsumable(purchase: Purchase): Boolean = isConsumablePurchase(purchase)

    fun isConsumablePurchase(purchase: Purchase): Boolean

    fun onHandlePurchaseOnIOThread(purchase: Purchase): Boolean

    fun onHandlePurchaseFailedOnIOThread(purchases: List<Purchase>?, message: String)
}
