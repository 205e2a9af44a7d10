/*
 * Wraps every analytics report in a try block, so a failure inside Statistics never reaches the
 * caller. Each method builds a string map and sends it under a fixed event name.
 */
package com.galvivo.utils

import com.galvivo.statistic.Statistics

/**
 * 埋点事件报告辅助类
 * 提供各种埋点事件的报告方法
 */
object StatisticsHelper {

    /**
     * 上报页面标签事件
     * @param tabName 标签名称
     */
    fun reportTabEvent(tabName: String) {
        try {
            val event = HashMap<String, String>()
            event["tab_name"] = tabName
            Statistics.getInstance().onEvent("tab_event", event)
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 上报反馈事件
     * @param data 反馈数据
     */
    fun reportFeedback(data: Map<String, Any?>) {
        try {
            val eventData = HashMap<String, String?>()
            // Values become their string form, so 3 becomes "3", while nulls stay null rather than
            // becoming the text "null".
            data.forEach { (k, v) ->
                eventData[k] = if (v == null) null else "$v"
            }
            Statistics.getInstance().onEvent("feedback", eventData)
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 上报启动页面类型事件
     * @param type 启动页面类型
     */
    fun reportSplashEvent(type: String) {
        try {
            val event = HashMap<String, String>()
            event["type"] = type
            Statistics.getInstance().onEvent("splash_event", event)
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 上报API业务错误码
     * @param code 错误码
     * @param url API地址
     */
    fun reportBusinessApi(code: Int, url: String) {
        try {
            val event = HashMap<String, String>()
            // The code goes into the key and the url into the value. For example, code 500 gives
            // the key business-500, so each code is reported under its own key.
            event["business-$code"] = url
            Statistics.getInstance().onEvent("api_event", event)
        } catch (e: Exception) {
            // 忽略异常
        }
    }

    /**
     * 上报API错误码
     * @param code 错误码
     * @param url API地址
     */
    fun reportCodeApi(code: Int, url: String) {
        try {
            val event = HashMap<String, String>()
            // Sent under the same api_event name as reportBusinessApi and told apart only by the
            // code- key prefix.
            event["code-$code"] = url
            Statistics.getInstance().onEvent("api_event", event)
        } catch (e: Exception) {
            // 忽略异常
        }
    }
}
