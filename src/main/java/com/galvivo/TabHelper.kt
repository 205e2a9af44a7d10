/*
 * Builds the home screen's bottom tab bar from the tab list in GCDefaultConst, picks which tab tag
 * opens first, and maps a tab tag to the fragment shown for it. The tab height is shared state: it
 * starts as 48dp converted to pixels and is overwritten by populateTabs with the wrapper's layout
 * height. Call populateTabs before reading getTabHeight or getTabHeightForActivity if the real
 * wrapper height is wanted. getTabHeightForActivity reports that height only for ActivityTab and 0
 * for any other activity.
 */
package com.galvivo

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.galvivo.base.BaseFragment
import com.galvivo.module.FragmentPagePlayer
import com.galvivo.module.follow.FragmentFollow
import com.galvivo.module.index.FragmentIndex
import com.galvivo.module.personal.FragmentPersonal
import com.galvivo.net.data.HomeTabs
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.provider.IRepluginProvider
import com.galvivo.utils.GCDefaultConst
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.system.UIUtils
import com.galvivo.video.R
import com.galvivo.views.TabButtonLayout

object TabHelper {
    /**
     * 底部tab高度
     * 非tab界面默认0
     */
    private var tabHeight = UIUtils.dp2px(GlobalApp.getContext(),48)

    /**
     * 底部的tab,填充进去
     */
    fun populateTabs(tabWrapper : LinearLayout){
        // The tab list is read fresh on every call, so the bar follows the current configuration.
        val tabList = GCDefaultConst.getHomeTabs()
        // Clearing first lets this run again without duplicating buttons.
        tabWrapper.removeAllViews()
        for (i in tabList.indices) {
            // Hidden tabs get no button and take no share of the width.
            if(tabList[i].isVisible){
                val lp = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT)
                // Each visible button gets weight 1, so leftover width is split evenly among the
                // buttons.
                lp.weight = 1.0f
                val context = tabWrapper.context
                // A null result, which happens for an empty tag, skips that tab and adds nothing.
                val button = createTabButton(context, tabList[i]) ?:
                continue
                tabWrapper.addView(button, lp)
            }
        }
        // The shared height now takes whatever height value the wrapper's layout params hold.
        tabHeight = tabWrapper.layoutParams.height
    }

    /**
     * Maps tags f1 to f4 to their selected-state icons. Any other tag gets the same icon as f1.
     */
    private fun getCheckedIconRes(tabKey: String): Int {
        return when (tabKey) {
            "f1" -> R.mipmap.b //我的
            "f2" -> R.mipmap.d //影视
            "f3" -> R.mipmap.f //视频
            "f4" -> R.mipmap.h //关注
            else -> R.mipmap.b //我的
        }
    }

    /**
     * Maps the same tags to their unselected-state icons. Unknown tags fall back to R.mipmap.b.
     */
    private fun getUncheckedIconRes(tabKey: String): Int {
        return when (tabKey) {
            "f1" -> R.mipmap.c //我的
            "f2" -> R.mipmap.e //影视
            "f3" -> R.mipmap.g //视频
            "f4" -> R.mipmap.i //关注
            else -> R.mipmap.b //我的
        }
    }

    /**
     * Both state labels use the tab name, and the button starts unchecked. Returns null when the
     * tab has no tag.
     */
    private fun createTabButton(context: Context, tab: HomeTabs): TabButtonLayout? {
        val button = TabButtonLayout(context)
        button.gravity = Gravity.CENTER
        button.colorChecked = -0x10087200
        button.colorUnchecked = -0xcccccd
        button.tag = tab.tag
        button.pluginViewClassName = tab.pluginViewClassName
        button.pluginName = tab.pluginName
        button.isChecked = false
        button.nameChecked = tab.name
        button.nameUnchecked = tab.name
        // The tag check runs after the properties are set, so an empty tag throws away the
        // configured button.
        if (TextUtils.isEmpty(tab.tag)) {
            return null
        }
        val checkedIcon = getCheckedIconRes(tab.tag)
        if (checkedIcon != -1) {
            // A non-empty iconUrl replaces both local icon resources with a network drawable.
            if(TextUtils.isEmpty(tab.iconUrl)){
                button.drawableChecked = checkedIcon
                button.drawableUnchecked = getUncheckedIconRes(tab.tag)
            }else{
                button.setNetDrawable(tab.iconUrl)
            }
        } else {
            return null
        }
        return button
    }

    fun getTabHeight() = tabHeight

    /**
     * Takes the first tab marked default. If that tab needs a plugin view (it has a
     * pluginViewClassName) and the provider is missing or the plugin isn't installed, it returns
     * the first tab without a plugin view instead. Example: with [f1 plain, f3 default with an
     * uninstalled plugin], the result is f1. If no tab is plain, the default's tag is still
     * returned. With no default tab, the first tab's tag is used, and an empty list gives "".
     */
    fun getDefaultTag(): String {
        val iRepluginProvider = ComponentManager.getInstance()
            .getProvider(IRepluginProvider::class.java) as IRepluginProvider?
        val tabList = GCDefaultConst.getHomeTabs()
        for (i in tabList.indices) {
            if(tabList[i].isDefault){
                if(!TextUtils.isEmpty(tabList[i].pluginViewClassName) && (iRepluginProvider == null || !iRepluginProvider.isPluginInstalled(tabList[i].pluginName))) {
                    // 查找不带插件的，并选中它
                    for (j in tabList.indices) {
                        if (TextUtils.isEmpty(tabList[j].pluginViewClassName)) {
                            return tabList[j].tag
                        }
                    }
                }
                return tabList[i].tag
            }
        }
        return if(tabList.isEmpty()) "" else tabList[0].tag
    }

    /**
     * Only the tag decides the fragment, and an unknown tag gets the same FragmentPagePlayer as
     * f3.
     */
    fun createFragment(tag: String, name: String?, viewClass: String?): BaseFragment {
        return when (tag) {
            "f1" -> FragmentPersonal()
            "f2" -> FragmentIndex()
            "f3" -> FragmentPagePlayer()
            "f4" -> FragmentFollow()
            else -> FragmentPagePlayer()
        }
    }

    /**
     * Returns 0 for null or for any activity that is not an ActivityTab.
     */
    fun getTabHeightForActivity(activity: FragmentActivity?): Int {
        return if(activity is ActivityTab) getTabHeight() else 0
    }
}
