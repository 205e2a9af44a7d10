/*
 * Supplies this app's steps for CommonApplication's startup hooks. initSubModules registers
 * component providers with ComponentManager by class name. initPostSuffixModules sets shared
 * static options and loads the VIP product info. The ad, version-check and display hooks either
 * return true or have empty bodies, so these events get no extra handling here.
 */
package com.galvivo

import android.app.Activity
import androidx.appcompat.app.AppCompatDelegate
import com.galvivo.adv.model.AdvItemModel
import com.galvivo.framework.CommonApplication
import com.galvivo.net.ApiClientCreator
import com.galvivo.net.image.GlideImageLoader
import com.galvivo.net.resp.VersionInfoResp
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.plugin.ComponentManager
import com.galvivo.utils.CommonVipControl
import com.galvivo.utils.ReadableConvertor
import com.galvivo.utils.debug.DLog
import com.galvivo.utils.utils.ColorUtils

open class VideoApplication : CommonApplication() {

    /**
     * 额外几个模块
     */
    override fun initSubModules() {
        // Providers are named by class-name strings, so renaming or moving a provider class needs
        // the matching string changed here. The compiler won't catch a mismatch.
        ComponentManager.getInstance().registerProvider("com.galvivo.opencv.OpenCVProvider")
        // This is a process-wide AppCompat switch. It is set during startup so it is in place
        // before any views inflate vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        ComponentManager.getInstance().registerProvider("com.galvivo.files.XFileProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.EditorProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.download.AriaDownloadProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.player.PlayerProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.danmu.DanmuManagerProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.videocache.VideoCacheProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.cast.CastProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.chat.ChatProvider")
        ComponentManager.getInstance().registerProvider("com.galvivo.user.UserProvider")
    }

    override fun initPostSuffixModules(suffix: String?) {
        // These lines assign shared static fields, so the values apply across the whole process,
        // not to one object.
        ApiClientCreator.timeoutOverride = 20
        DLog.enabled = true
        GlideImageLoader.crossFadeEnabled = false
        ColorUtils.setColors(intArrayOf(-0xd7e3ba))
        setVipProduct(CommonVipControl.loadProductInfo())
    }

    /**
     * 可读性转换器
     */
    override fun createReadableConvertor(): ReadableConvertor {
        return ReadableConvertor()
    }

    public override fun initMintegral() {
    }

    /**
     * 会员商品，当前不做处理
     */
    fun setVipProduct(vipInfo: GGProductModel) {
    }

    /**
     * Returns true for every check type and response, including a null response.
     */
    override fun onVersionCheck(type: Int, resp: VersionInfoResp?): Boolean {
        return true
    }

    /**
     * 广告点击事件
     */
    override fun onAdvClick(placement: String?, model: AdvItemModel?) {

    }

    /**
     * 是否显示内部广告信息
     */
    protected override fun shouldShowInoutAd(activity: Activity?): Boolean {
        // Returns true for any activity, including null.
        return true
    }

    /**
     * 广告点击跳转
     */
    override fun onAdvSchemeJump(model: AdvItemModel?) {
    }

    /**
     * 广告展示
     */
    override fun onAdvShow(placement: String?, model: AdvItemModel?) {
    }
}
