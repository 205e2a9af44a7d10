/*
 * Reports ad click and show counts per ad network to Statistics, each method sending one event
 * whose only parameter is the given type. The event name encodes network and action, e.g.
 * reportFbAdShow("banner") sends fb_adv_show with type=banner. Any Exception from building or
 * sending the event is swallowed, so a reporting failure does not reach the caller.
 */
package com.galvivo.framework

import com.galvivo.statistic.Statistics

import java.util.HashMap

/**
 * 统计工具类
 */
object StatisticsHelper {
    /**
     * AC广告点击统计
     */
    fun reportAcAdClick(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            // A fresh map per call means parameters never carry over between events.
            Statistics.getInstance().onEvent("ac_adv_click", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * AC广告展示统计
     */
    fun reportAcAdShow(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            Statistics.getInstance().onEvent("ac_adv_show", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * ADMOB广告点击统计
     */
    fun reportAdmobAdClick(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            // The admob events reuse the single type parameter; only the event name separates
            // networks.
            Statistics.getInstance().onEvent("admob_adv_click", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * ADMOB广告展示统计
     */
    fun reportAdmobAdShow(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            Statistics.getInstance().onEvent("admob_adv_show", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * FACEBOOK广告点击统计
     */
    fun reportFbAdClick(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            Statistics.getInstance().onEvent("fb_adv_click", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * FACEBOOK广告展示统计
     */
    fun reportFbAdShow(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            Statistics.getInstance().onEvent("fb_adv_show", params)
        } catch (ignored: Exception) {
        }
    }

    /**
     * MT广告点击统计
     */
    fun reportMtAdClick(type: String) {
        try {
            val params = HashMap<String, String>()
            params["type"] = type
            Statistics.getInstance().onEvent("mt_adv_click", params)
        } catch (ignored: Exception) {
        }

    }

    /**
     * MT广告展示统计
     */
    fun reportMtAdShow(type: String) {

        try {
            val params = HashMap<String, String>()
            params["type"] = type
            // An empty type string is still sent as-is; no validation happens here.
            Statistics.getInstance().onEvent("mt_adv_show", params)
        } catch (ignored: Exception) {
        }

    }
}
