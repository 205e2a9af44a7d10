/*
 * Gates paid playback and tracks the user's points level. Login state, the stored user record and
 * remote config decide level names, bonuses and consume prices, while purchase flags are kept as
 * keys in KeyValueCacheService. loadProductInfo must run first to set up billing. Its purchase
 * handler and the scan in observePurchases2 both feed applyPurchase and the record/reset helpers,
 * whose keys canPlayVideo then reads. Sign flows save the last check time that isCheckedToday
 * compares by calendar day, and refreshUserInfo reloads the user and posts UserUpdateEvent so
 * screens redraw.
 */
package com.galvivo.utils

import android.util.Base64
import com.galvivo.config.BuildConfigHelper
import com.galvivo.db.service.KeyValueCacheService
import com.galvivo.event.SignEvent
import com.galvivo.event.UserUpdateEvent
import com.galvivo.global.GlobalConfig
import com.galvivo.net.BaseResult
import com.galvivo.net.OnHttpListener
import com.galvivo.net.RxTransformer
import com.galvivo.net.api.CommApiService
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.net.data.RespConsumePoint
import com.galvivo.net.data.UserConsumeModel
import com.galvivo.net.data.UserLevelsModel
import com.galvivo.pay.ActivityPay
import com.galvivo.pay.google.GGBillingProvider
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.user.UserProvider
import com.galvivo.user.net.UserModel
import com.galvivo.user.net.UserResp
import com.galvivo.views.widgets.CommonToast
import com.android.billingclient.api.Purchase
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import io.reactivex.FlowableTransformer
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

object CommonVipControl {

    /**
     * Called back from the subscriber built in consumePoints once the consume request finishes.
     */
    interface OnConsumeListener {
        fun onConsumeError(e: String?)
        fun onConsumeSuccess()
    }

    /**
     * PlayerType has source retention only, so it restricts nothing at runtime; getConsumePrice
     * maps the values 1 to 4.
     */
    object ConsumeType {
        @Retention(AnnotationRetention.SOURCE)
        annotation class PlayerType
    }

    /**
     * Returns false without sending a request when nobody is logged in. True only means the
     * request was started; the outcome arrives later through the listener.
     */
    fun consumePoints(@ConsumeType.PlayerType consumeType: Int, listener: OnConsumeListener?):Boolean {
        if (!UserProvider.getInstance().isLogin) {
            return false
        }
        CommApiService.getDataApi().consumePoint(consumeType)
            .compose(RxTransformer.ioToMainFlowable as FlowableTransformer<RespConsumePoint, RespConsumePoint>)
            .subscribe(object : OnHttpStateListener<RespConsumePoint>(listener) {
                override fun onFailure(e: Throwable): Boolean {
                    // With a null listener a failure is dropped entirely, with no toast.
                    if (listener == null) {
                        return false
                    }
                    listener.onConsumeError(e.message)
                    CommonToast.show(e.message)
                    return false
                }

                override fun onSuccess(respConsumePoint: RespConsumePoint?) {
                    // A null listener also skips saving the new level and points, so callers that
                    // want the stored user updated must pass one.
                    if (listener == null) {
                        return
                    }
                    if (respConsumePoint == null) {
                        // A null body is turned into an exception rather than treated as a
                        // success.
                        throw Exception("服务器出错!")
                    }
                    // Only code 200 updates the stored points; any other code is thrown with the
                    // server's message.
                    if (respConsumePoint.code == 200) {
                        val userResp = UserProvider.getInstance().read()
                        var pointResult = userResp.pointResult
                        // A user without a point record gets a new one so the returned level and
                        // points have somewhere to go.
                        if (pointResult == null) {
                            pointResult = UserResp.PointResultBean()
                            userResp.pointResult = pointResult
                        }
                        pointResult.level = respConsumePoint.data.level
                        pointResult.points = respConsumePoint.data.points
                        // Saved before the listener runs, so onConsumeSuccess already sees the new
                        // balance through UserProvider.
                        UserProvider.getInstance().save(userResp)
                        listener.onConsumeSuccess()
                        return
                    }
                    throw Exception(respConsumePoint.message)
                }
            })
        return true
    }

    /**
     * Prices come from the remote config entry, with a built-in default model. For example,
     * consumeType 3 returns model.blogPoints, and any type outside 1..4 costs 1.
     */
    fun getConsumePrice(@ConsumeType.PlayerType consumeType:Int):Int {
        val model: UserConsumeModel = GlobalConfig.getInstance().getObject(
            "config.points.consume",
            UserConsumeModel::class.java,
            GCDefaultConst.defaultConsumeModel()
        )
        return when(consumeType){
            1 -> {model.commentPoints}
            2 -> {model.commentLikePoints}
            3 -> {model.blogPoints}
            4 -> {model.blogLikePoints}
            else ->{1}
        }
    }

    /**
     * Returns the same guest name when logged out, when the user has no point record, or when no
     * configured level matches.
     */
    fun getUserLevelName():String {
        if (!UserProvider.getInstance().isLogin) {
          return  "普通游客"
        }
        val userInfo = UserProvider.getInstance().read()
        if (userInfo.pointResult == null) {
            return "普通游客"
        }
        val models: MutableList<UserLevelsModel> = GlobalConfig.getInstance().getList(
            "config.user.levels", UserLevelsModel::class.java,
            GCDefaultConst.defaultUserLevels()
        )
        for (model in models) {
            if (model.level == userInfo.pointResult.level) {
                return model.name
            }
        }
        return "普通游客"
    }

    /**
     * Decodes the Base64 product info from build config and parses it. It then initializes billing
     * with a purchase handler and scans existing purchases, so it must run before purchase flags
     * are relied on.
     */
    fun loadProductInfo(): GGProductModel{
        val productStr = BuildConfigHelper.getStringOrNull("ggPlayProductInfo")
        val decode = Base64.decode(productStr, Base64.DEFAULT)
        val productInfo = GGProductModel.parseJson(String(decode))

        // The handler's return value tells billing whether the purchase was handled; an invalid
        // purchase returns true without being applied.
        GGBillingProvider.getInstance().initialize(productInfo) { purchase ->
            var handled = true
            if (GGBillingProvider.getInstance().isValidPurchase(purchase)) {
                // Runs on an IO thread; a coin pack is consumed only after the server credited it.
                handled = applyPurchase(purchase)
                // The pay screen is closed for every valid purchase, even when applyPurchase
                // returned false.
                GlobalScope.launch(Dispatchers.Main) {
                    ActivityPay.close()
                }
            }
            handled
        }
        observePurchases2()
        return productInfo
    }

    /**
     * When logged out, returns the level number stored by updateUserLevel (default 0). When logged
     * in, returns the stored record's points as an Int, or 0 without a record.
     */
    fun getUserLevel():Int {
        if (!UserProvider.getInstance().isLogin) {
            return DefaultSPTools.getInstance().getInt(SPConst.USER_LEVEL,0)
        }

        return if (UserProvider.getInstance().read().pointResult != null) {
            UserProvider.getInstance().read().pointResult.points.toInt()
        } else {
            0
        }
    }

    /**
     * Guests get the bonus of the configured level -1 entry and signed-in users the entry matching
     * their level. The result is 0 when nothing matches or the user has no point record.
     */
    fun getUserLevelBonus():Int {
        val models: MutableList<UserLevelsModel> = GlobalConfig.getInstance().getList(
            "config.user.levels", UserLevelsModel::class.java,
            GCDefaultConst.defaultUserLevels()
        )

        if (!UserProvider.getInstance().isLogin) {
            for (model in models) {
                if (model.level == -1) {
                    return model.bonus
                }
            }
            return 0
        }
        val userInfo = UserProvider.getInstance().read()
        if (userInfo.pointResult == null) {
            return 0
        }
        for (model in models) {
            if (model.level == userInfo.pointResult.level) {
                return model.bonus
            }
        }
        return 0
    }

    /**
     * Grants access when the episode is free or bought, or when the subscription or lifetime flag
     * is set. item must be non-null, and bean too when the episode is charged, because the !!
     * operators throw.
     */
    fun canPlayVideo(bean: DramaBean?, item: DramaVideosBean?):Boolean {
        val playPermission = !item!!.isVideoCharge() || hasPurchase("" + bean!!.id, item.title)
        var playPermission2 = playPermission || hasSubsPurchase()
        playPermission2 = playPermission2 || hasLifetimePurchase()
        return playPermission2
    }

    /**
     * A chapter counts as bought when its key exists. For example, model 12 and chapter E3 look up
     * purchase_12_E3, the same key savePurchase writes.
     */
    fun hasPurchase(model: String?, chapter: String?): Boolean {
        val key = String.format("purchase_%s_%s", model, chapter)
        return KeyValueCacheService.getValue(key) != null
    }

    /**
     * Only the key's presence matters; the stored value is the timestamp written by the record
     * helpers.
     */
    fun hasLifetimePurchase(): Boolean {
        return KeyValueCacheService.getValue("lifetime_purchased") != null
    }

    fun hasSubsPurchase(): Boolean {
        return KeyValueCacheService.getValue("subs_purchased") != null
    }

    /**
     * Stores the current epoch milliseconds as text; repeated calls only overwrite the time.
     */
    private fun recordLifetimePurchase() {
        val ts = Date().time.toString()
        KeyValueCacheService.put("lifetime_purchased", ts)
    }

    private fun recordSubsPurchase() {
        val ts = Date().time.toString()
        KeyValueCacheService.put("subs_purchased", ts)
    }

    /**
     * Removing the key is how a lapsed subscription loses access at the next purchase scan.
     */
    private fun resetSubsPurchased() {
        KeyValueCacheService.remove("subs_purchased")
    }

    /**
     * The price is stored as text, but hasPurchase checks only that the key exists.
     */
    fun savePurchase(modelId: String?, chapter: String?, price: Int) {
        val key = String.format("purchase_%s_%s", modelId, chapter)
        KeyValueCacheService.put(key, "$price")
    }

    /**
     * Rebuilds flags from the store's purchase list, counting only state 1. The lifetime flag is
     * only ever set here, while the subscription flag is set or cleared on every scan.
     */
    private fun observePurchases2() {
        GGBillingProvider.getInstance().getAllPurchases { list ->
            val purchases = list.filter { it.purchaseState == 1 } // 只拿购买成功的订单
            val lifetimeProducts = purchases.firstOrNull { it.products.contains("life_good_1") }      // 终身会员
            val subscriptionProducts = purchases.firstOrNull { it.products.contains("subs_video_1") } // 订阅

            if (lifetimeProducts != null) {
                recordLifetimePurchase()
            }

            if (subscriptionProducts != null) {
                recordSubsPurchase()
            } else {
                resetSubsPurchased()
            }
            // Purchases left unprocessed (e.g. a coin pack not yet credited and consumed) go
            // through the purchase handler now.
            GlobalScope.launch(Dispatchers.IO) {
                // Sent to the IO dispatcher because the purchase handler it leads to blocks on a
                // network call.
                GGBillingProvider.getInstance().billingClient.checkUnProcessedPurchase(list)
            }
        }
    }

    /** Tokens of coin packs credited in this process, so one purchase is never credited twice. */
    private val creditedTokens: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * Applies one completed purchase; false leaves it unconsumed so a later check retries it.
     */
    private fun applyPurchase(purchase: Purchase): Boolean {
        // Lifetime and subscription flags are recorded for any matching product, whether or not
        // the purchase also contains a coin pack.
        if (purchase.products.contains("life_good_1")) {
            recordLifetimePurchase()
        }
        if (purchase.products.contains("subs_video_1")) {
            recordSubsPurchase()
        }
        // Non-coin purchases return true at once. So does a coin-pack token already in
        // creditedTokens, because add returns false for a duplicate, such as a second check of the
        // same token before it is consumed.
        if (!purchase.products.contains("gold_good_1") || !creditedTokens.add(purchase.purchaseToken)) {
            return true
        }
        // blockingFirst waits for the charge response on the calling thread; any exception becomes
        // null and so counts as a failure.
        val result = try {
            CommApiService.getDataApi().chargePoint().blockingFirst()
        } catch (e: Exception) {
            null
        }
        // On failure the token is released so a retry can claim it again, and false keeps the
        // purchase unconsumed.
        if (result?.code != 200) {
            creditedTokens.remove(purchase.purchaseToken)
            return false
        }
        // After a successful charge the stored user is reloaded so the new balance shows.
        CommonToast.show("充值成功")
        refreshUserInfo()
        return true
    }

    /** A guest's daily sign: recorded and credited on this device. */
    @JvmStatic
    fun guestSign() {
        // updateUserLevel saves the check time before storing the level, so isCheckedToday is
        // already true when SignEvent is posted.
        updateUserLevel()
        EventBus.getDefault().post(SignEvent())
    }

    /** A signed-in user's daily sign, credited by the server: the stored user is refreshed. */
    @JvmStatic
    fun onSignSuccess() {
        saveLastCheckTime()
        refreshUserInfo()
    }

    /** Reloads the stored user from the server, then redraws the screens that show it. */
    private fun refreshUserInfo() {
        // Only success posts UserUpdateEvent; a failed reload leaves the screens unchanged.
        UserProvider.getInstance()
            .updateUserInfo(object : OnHttpListener<BaseResult<UserModel?>?>() {
                override fun onSuccess(userModelBaseResult: BaseResult<UserModel?>?) {
                    EventBus.getDefault().post(UserUpdateEvent())
                }
            })
    }

    @JvmStatic
    fun updateUserLevel() {
        saveLastCheckTime()
        // For a guest this adds to the stored value: a stored 2 and a level -1 bonus of 1 give 3.
        // For a signed-in user it stores points plus the matching level's bonus.
        val vip = getUserLevel() + getUserLevelBonus()
        DefaultSPTools.getInstance().putInt(SPConst.USER_LEVEL, vip)
    }

    /**
     * Compares calendar days as yyyyMMdd strings in the default time zone. A check at 23:59 and
     * another at 00:01 the next day count as different days. With no saved time, the default 0
     * gives a 1970 date, so the result is false.
     */
    fun isCheckedToday(): Boolean {
        val lastCheckTime = DefaultSPTools.getInstance().getLong(SPConst.LAST_CHECK_TIME, 0)
        val currentTime =  Date();
        val formatter = SimpleDateFormat("yyyyMMdd");
        val nowDate = formatter.format(currentTime);
        val lastDate =  formatter.format(Date(lastCheckTime));
        val checked = lastDate.equals(nowDate)
        return checked;
    }

    /**
     * Any call marks the current day as checked for isCheckedToday.
     */
    @JvmStatic
    fun saveLastCheckTime() {
        DefaultSPTools.getInstance().putLong(SPConst.LAST_CHECK_TIME, System.currentTimeMillis())
    }
}
