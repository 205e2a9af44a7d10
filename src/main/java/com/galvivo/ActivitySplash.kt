/*
 * Shows the launch screen and decides when to open the tab screen. doOnCreate registers for bus
 * events and config callbacks. It plays the splash ad only if the cloud config already holds a
 * data domain, and otherwise goes straight to tryEnterMainActivity. That method is also called
 * when the ad finishes or is skipped, and on each handler tick. It opens the tab screen once the
 * config is ready, the device has no network, or the retry count reaches its limit, and otherwise
 * polls again one second later.
 */
package com.galvivo

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.galvivo.adv.views.AdvSplashView
import com.galvivo.base.BaseSplashActivity
import com.galvivo.framework.CommonApplication
import com.galvivo.global.GlobalConfig
import com.galvivo.global.IGlobalConfigListener
import com.galvivo.net.event.NetExceptionEvent
import com.galvivo.user.UserProvider
import com.galvivo.utils.DefaultSPTools
import com.galvivo.utils.SPConst
import com.galvivo.utils.StatisticsHelper
import com.galvivo.utils.bar.ImmersionBar
import com.galvivo.utils.debug.DLog
import com.galvivo.utils.net.NetworkUtils
import com.galvivo.video.R
import com.galvivo.views.widgets.CommonToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @description：开屏页面
 */
class ActivitySplash : BaseSplashActivity(), IGlobalConfigListener {

    private var mImmersionBar: ImmersionBar? = null
    /**
     * Message code for the one-second config poll; jumpToMainActivity removes queued messages with
     * this code.
     */
    private val WHAT_CHECK_TIME = 1 // 检查配置是否就绪
    /**
     * Starts at 1 and only the handler raises it, so with MAX_TRY at 10 the screen waits through
     * at most nine one-second polls before giving up.
     */
    private var mCheckCount = 1
    private val MAX_TRY = 10

    override fun onAcquireConfigSuccess() {

    }

    private fun checkIsCloudConfigReady(): Boolean {
        // The default is empty, so a missing key reads as not ready just like an empty value.
        val domain =
                GlobalConfig.getInstance().getString("config.domain.data", "")
        return !TextUtils.isEmpty(domain)
    }

    private fun jumpToMainActivity() {
        // Drops any queued poll so no later tick calls tryEnterMainActivity again after this
        // screen has finished.
        mHandler.removeMessages(WHAT_CHECK_TIME)
        ActivityTab.start(this)
        finish()
        overridePendingTransition(R.anim.splash_enter, R.anim.splash_exit)
    }

    override fun doOnCreate() {
        EventBus.getDefault().register(this)
        GlobalConfig.getInstance().registerListener(this)
        initSystemBar(this)
        if (DefaultSPTools.getInstance()
                .getBoolean(SPConst.firstInMark, true)
        ) {
            onFirstIn()
        }

        if (checkIsCloudConfigReady()) { // 说明云控已经初始化成功
            loadAdv()
        } else {
            tryEnterMainActivity()
        }
    }

    private fun loadAdv() {
        findViewById<AdvSplashView>(R.id.native_view).setOnSplashEventListener(object : AdvSplashView.OnSplashEventListener {
            override fun onFinish() {
                StatisticsHelper.reportSplashEvent("正常进入")
                tryEnterMainActivity()
            }

            override fun onSkip() {
                StatisticsHelper.reportSplashEvent("跳过进入")
                tryEnterMainActivity()
            }
        })
        findViewById<AdvSplashView>(R.id.native_view).startLoad()
    }

    private fun tryEnterMainActivity() {
        // With no network info (null) polling cannot help, so the wait is skipped; reaching
        // MAX_TRY also forces entry without a config.
        if (checkIsCloudConfigReady() || NetworkUtils.getNetworkInfo(this) == null || mCheckCount >= MAX_TRY) {
            DLog.d("tryEnterMainActivity1")
            jumpToMainActivity()
        } else {
            DLog.d("tryEnterMainActivity2")
            mHandler.sendEmptyMessageDelayed(WHAT_CHECK_TIME, 1000)
        }
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in doOnCreate so the finished screen stops getting bus
        // events.
        EventBus.getDefault().unregister(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    private fun onFirstIn() {}

    @Subscribe
    fun onNetExceptionEvent(event: NetExceptionEvent) {
        // On a 401 it logs in again with the key the first sign-in used.
        if (event.code == 401) {
            UserProvider.getInstance().requestLoginByUncode((application as CommonApplication).getUserUnicodeKey(), false, null)
        }
    }

    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == WHAT_CHECK_TIME) {
                // Worked: successive ticks raise the count 2, 3 … 10. At 10 the failure is
                // reported and toasted, and tryEnterMainActivity then jumps because the count
                // meets MAX_TRY.
                mCheckCount++
                if (mCheckCount >= MAX_TRY) {
                    StatisticsHelper.reportSplashEvent("未拉到配置")
                    CommonToast.showToast("初始化有点问题，宝宝别急，等会再重启吧！")
                }
                tryEnterMainActivity()

            }
        }
    }
}
