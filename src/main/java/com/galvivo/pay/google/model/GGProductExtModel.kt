/*
 * Plain mutable holder filled by bindProductExt and bindSubsBaseExt; only bindProductExt sets
 * acknowledged.
 */
package com.galvivo.pay.google.model

/**
 * Runtime state of a product or subscription plan on the pay screen: whether it is the picked one,
 * its Play purchase state (0 unspecified, 1 purchased, 2 pending) and its price.
 */
class GGProductExtModel {
    var active: Boolean = false
    var purchaseState: Int = 0
    var price: Float = 0f
    var priceText: String? = null
    var acknowledged: Boolean = false
}
