// Stand-in for Google Play Billing KTX (not served): answers from BillingStandIn, which owns nothing unless a test completes a purchase.
package com.android.billingclient.api

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class PurchaseHistoryResult(val billingResult: BillingResult, val purchaseHistoryRecordList: List<PurchaseHistoryRecord>?)

/**
 * Nothing here suspends or checks the connection; the library's versions call Play and return an
 * error result when disconnected.
 */
suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult {
    val code = BillingStandIn.consume(params.purchaseToken)
    return ConsumeResult(BillingResult(code, ""), params.purchaseToken)
}

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
    return BillingResult(BillingStandIn.acknowledge(params.purchaseToken), "")
}

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams): PurchasesResult {
    return PurchasesResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), BillingStandIn.ownedPurchases(params.productType))
}

suspend fun BillingClient.queryPurchaseHistory(params: QueryPurchaseHistoryParams): PurchaseHistoryResult {
    return PurchaseHistoryResult(BillingResult(BillingClient.BillingResponseCode.OK, ""), BillingStandIn.historyRecords(params.productType))
}
