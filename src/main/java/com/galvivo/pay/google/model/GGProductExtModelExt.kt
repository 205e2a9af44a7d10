/*
 * Builds and clears the pay screen's ext state from Play data. bindProductExt makes a new ext for
 * a product and each of its subscription bases, resetExtState clears the selection, and
 * isExtActive reads it.
 */
package com.galvivo.pay.google.model

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * Only existing ext objects are switched off; a null ext stays null and still reads as inactive.
 */
fun GGProductModel.ProductsDTO.resetExtState() {
    ext?.active = false
    subsBases?.forEach { it.ext?.active = false }
}

val GGProductModel.ProductsDTO.isExtActive: Boolean
    get() = (ext?.active ?: false)

fun GGProductModel.ProductsDTO.SubsBasesDTO.bindSubsBaseExt(sd: ProductDetails?) {
    // A new object replaces any old ext, so rebinding also drops active, and the selection must be
    // set again afterwards.
    ext = GGProductExtModel().apply {
        // The base plan is matched by basePlanId, and only its first pricing phase is read.
        val pricingPhases = (sd?.subscriptionOfferDetails?.find {
            it.basePlanId == this@bindSubsBaseExt.baseId
        })?.pricingPhases?.pricingPhaseList
        val pricingPhase = pricingPhases?.firstOrNull()
        // Subscription bases never take state from a Purchase, so they stay unspecified.
        purchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE
        // Micros become units, e.g. 1_990_000 / 1_000_000F = 1.99 and priceText "$1.99"; missing
        // details give 0.0.
        price = (pricingPhase?.priceAmountMicros ?: 0) / 1_000_000F
        priceText = "$$price"
    }
}

fun GGProductModel.ProductsDTO.bindProductExt(sd: ProductDetails?, pd: Purchase?) {
    ext = GGProductExtModel().apply {
        purchaseState = pd?.purchaseState ?: Purchase.PurchaseState.UNSPECIFIED_STATE
        // Only the one-time offer price is read, so a product sold only as a subscription gets
        // price 0.0 here.
        price =
            (sd?.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0) / 1_000_000F
        // The Float's text is used as is, so 2_000_000 micros gives price 2.0 and priceText
        // "$2.0".
        priceText = "$$price"
        acknowledged = pd?.isAcknowledged ?: false
    }
    // Every subscription base gets a fresh ext from the same ProductDetails.
    subsBases?.forEach { it.bindSubsBaseExt(sd) }
}
