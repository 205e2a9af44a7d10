/*
 * Handles a consume-points response as a standalone subscriber, with the listener set as a
 * property after construction; the steps match the anonymous subscriber in consumePoints. A code
 * 200 success writes the returned level and points into the stored user before notifying the
 * listener. Other codes and null bodies are thrown, and failures notify the listener and show a
 * toast.
 */
package com.galvivo.utils

import com.galvivo.net.data.RespConsumePoint
import com.galvivo.user.UserProvider
import com.galvivo.user.net.UserResp
import com.galvivo.views.widgets.CommonToast

class ConsumeDirectListener : OnHttpStateListener<RespConsumePoint>() {
    /**
     * Must be set before the response arrives; while it is null, both outcomes are ignored.
     */
    var listener: CommonVipControl.OnConsumeListener? = null
    override fun onFailure(e: Throwable): Boolean {
        if (listener == null) {
            return false
        }
        listener!!.onConsumeError(e.message)
        CommonToast.show(e.message)
        return false
    }

    override fun onSuccess(respConsumePoint: RespConsumePoint?) {
        if (listener == null) {
            return
        }
        if (respConsumePoint == null) {
            throw Exception("服务器出错!")
        }
        if (respConsumePoint.code == 200) {
            val userResp = UserProvider.getInstance().read()
            var pointResult = userResp.pointResult
            if (pointResult == null) {
                pointResult = UserResp.PointResultBean()
                userResp.pointResult = pointResult
            }
            pointResult.level = respConsumePoint.data.level
            pointResult.points = respConsumePoint.data.points
            UserProvider.getInstance().save(userResp)
            listener!!.onConsumeSuccess()
            return
        }
        throw Exception(respConsumePoint.message)
    }
}
