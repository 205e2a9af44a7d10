/*
 * Cached value that changes only when refresh() runs and reads CommonVipControl. getRemainingTimes
 * returns 0 before the first refresh and keeps the old value until refresh runs again.
 */
package com.galvivo.utils

/**
 * Remaining plays shown on the personal page: -1 (unlimited) for lifetime or subscription
 * members, otherwise the user's points as read by CommonVipControl.getUserLevel.
 */
object CountCountHelper {
    private var remainingTimes = 0

    fun refresh() {
        remainingTimes = if (CommonVipControl.hasLifetimePurchase() || CommonVipControl.hasSubsPurchase()) {
            -1
        } else {
            CommonVipControl.getUserLevel()
        }
    }

    fun getRemainingTimes(): Int = remainingTimes
}
