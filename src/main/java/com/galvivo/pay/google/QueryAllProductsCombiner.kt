/*
 * Joins two product-details lists with the first list's items before the second's; duplicates are
 * kept.
 */
package com.galvivo.pay.google

import com.android.billingclient.api.ProductDetails

class QueryAllProductsCombiner() {
    suspend operator fun invoke(one: List<ProductDetails>,
                                two: List<ProductDetails>): List<ProductDetails> {
        return one + two
    }
}

/**
 * Gives a new combiner's invoke as a two-list suspend function value.
 */
internal fun combineAllProducts(): suspend (List<ProductDetails>, List<ProductDetails>) -> List<ProductDetails> =
    QueryAllProductsCombiner()::invoke
