/*
 * Confirms completed Google Play purchases that the client's purchase handler accepts, using the
 * given list or, when none is given, the result of the client's queryAllPurchasesAsync. Only
 * purchases in the PURCHASED state go on, so pending ones are left alone. The handler decides
 * whether each purchase is confirmed as consumable or non-consumable.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.Purchase
import com.galvivo.utils.debug.DLog
import kotlinx.coroutines.delay

class CheckUnProcessedPurchaseBlock(private val purchases: List<Purchase>? = null,
                                    private val client: GGBillingClient) {
    suspend operator fun invoke() {
        val purchases = purchases ?: client.queryAllPurchasesAsync()
        val filteredPurchase = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // Logs the first product id of each kept purchase joined by spaces, for example "a b";
        // takeIf yields null for an empty list, because reduce would throw on it.
        DLog.e(client.tag, filteredPurchase.takeIf { it.isNotEmpty() }?.map { it.products.first() }?.reduce { acc, s -> "$acc $s" })
        if (filteredPurchase.isEmpty()) return
        filteredPurchase.forEach {
            if (client.purchaseHandler.canProcess(it)) {
                if (client.purchaseHandler.isConsumable(it)) {
                    client.confirmConsumablePurchase(it)
                } else {
                    client.confirmUnConsumablePurchase(it)
                }
                // Waits 100 ms after each confirmed purchase; skipped purchases add no wait.
                delay(100)
            }
        }

    }
}
