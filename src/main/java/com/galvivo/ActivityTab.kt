/*
 * Hosts the main tabbed screen. Each TabButtonLayout child of layout_tabs carries a String tag
 * that keys one fragment, built through TabHelper and kept in mFragmentMap. Selecting a tab adds
 * that fragment on first use, hides the current one and shows the chosen one. mFragmentTags
 * records added tags and is saved with the state, so that on recreation removeSavedState drops the
 * fragments the system restored before initFragments builds new ones. The back key goes to the
 * visible fragment first and then to a press-twice exit. Bus events for downloads, user changes
 * and 401 errors are handled here as well.
 */
package com.galvivo

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentTransaction
import com.galvivo.adv.event.DownloadEvent
import com.galvivo.adv.views.AdvInterstitialDialog
import com.galvivo.adv.views.AdvNotificationHelper
import com.galvivo.base.BaseFragment
import com.galvivo.base.BaseFragmentActivity
import com.galvivo.framework.CommonApplication
import com.galvivo.module.ActivityDetailPlayer
import com.galvivo.net.data.ConfigIndexCarousel
import com.galvivo.net.event.NetExceptionEvent
import com.galvivo.user.UserProvider
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.DefaultSPTools
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.SPConst
import com.galvivo.utils.SchemaCenter
import com.galvivo.utils.ToolsFormatUtils
import com.galvivo.utils.bar.ImmersionBar
import com.galvivo.utils.global.SPTools
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.video.R
import com.galvivo.views.IBackListener
import com.galvivo.views.TabButtonLayout
import com.galvivo.views.TipsDialog
import com.galvivo.views.widgets.CommonToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * @description：主页面
 */
class ActivityTab : BaseFragmentActivity(),
        TabButtonLayout.OnTabSelectedListener {

    companion object {
        fun start(context: Context) {
            IntentUtils.startActivity(context, Intent(context, ActivityTab::class.java))
        }

        private var sInstance: ActivityTab? = null
    }

    private var mImmersionBar: ImmersionBar? = null
    private var mExitTime: Long = 0
    private var        mCurrentTag: String       = "f0"
    /**
     * Tags of fragments added to layout_content; saved in onSaveInstanceState and read back by
     * removeSavedState.
     */
    private var mFragmentTags: HashSet<String>? = HashSet()

    private val mFragmentMap = HashMap<String, BaseFragment>()
    private var mCurrentFragment: BaseFragment? = null

    private fun addFragment(tag: String) {
        // The transaction is begun before the null check; a tag with no fragment returns without
        // committing it.
        val transaction = supportFragmentManager.beginTransaction()
        if (mFragmentMap[tag] == null)
            return
        // A fragment is added only once; later calls commit an empty transaction.
        if (!mFragmentMap[tag]!!.isAdded) {
            // 先判断是否被add过
            if (!mFragmentTags!!.contains(tag)) {
                mFragmentTags!!.add(tag)
            }
            transaction.add(R.id.layout_content, mFragmentMap[tag]!!, tag)
        }
        transaction.commit()
    }

    private fun clearTabView() {
        val count = findViewById<LinearLayout>(R.id.layout_tabs).childCount
        for (i in 0 until count) {
            val v = findViewById<LinearLayout>(R.id.layout_tabs).getChildAt(i) as? TabButtonLayout
            v?.isSelected = false
        }
    }

    private fun createAllFragments() {
        val count = findViewById<LinearLayout>(R.id.layout_tabs).childCount
        for (i in 0 until count) {
            val v = findViewById<LinearLayout>(R.id.layout_tabs).getChildAt(i)
            if (v is TabButtonLayout) {
                // Fragments are built once per tag, and a tag that is not a String fails the cast.
                // Each tab button reports its selection to onTabSelected.
                if (mFragmentMap[v.tag as String] == null) {
                    mFragmentMap[v.tag as String] =
                            TabHelper.createFragment(v.tag as String, v.getPluginName(), v.getPluginViewClassName())
                }
                v.setOnTabSelectedListener(this)
            }
        }
    }

    private fun initFragments() {
        // Must run before createAllFragments, which reads the tab children this fills in.
        TabHelper.populateTabs(findViewById(R.id.layout_tabs))
        createAllFragments()
        // 选择默认的Tab
        mCurrentTag = TabHelper.getDefaultTag()
        // Because this is the default fragment itself, selectFragment hides it, calls onHidden,
        // then shows it again in the same transaction and calls onShow.
        mCurrentFragment = mFragmentMap[mCurrentTag]
        selectFragment(mCurrentTag)
    }

    @Suppress("UNCHECKED_CAST")
    private fun removeSavedState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val destroy = savedInstanceState.getBoolean("destroyTag", false)
            // destroyTag is only set by onSaveInstanceState, so this branch runs only on
            // recreation. Each fragment restored under a saved tag is removed, so the fresh
            // fragments from initFragments are not stacked over the old ones.
            if (destroy) {
                mFragmentTags =
                        savedInstanceState.getSerializable("fragmentTags") as HashSet<String>?
                for (tag in mFragmentTags!!) {
                    val fragment = supportFragmentManager.findFragmentByTag(tag)
                    if (fragment != null) {
                        supportFragmentManager.beginTransaction()
                                .remove(fragment)
                                .commit()
                    }
                }
            }
        }
        // Nothing of this instance is added yet, so the record starts empty on every create.
        mFragmentTags!!.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("destroyTag", true)
        outState.putSerializable("fragmentTags", mFragmentTags)
    }

    private fun selectFragment(tag: String) {
        // Selection order: clear every tab button, mark the chosen one, add its fragment in its
        // own committed transaction, then hide and show in a second one.
        clearTabView()
        selectTabView(tag)
        addFragment(tag)
        var transaction: FragmentTransaction? = null
        transaction = supportFragmentManager.beginTransaction()
        if (mCurrentFragment != null) {
            transaction.hide(mCurrentFragment!!)
            mCurrentFragment?.onHidden()
        }
        if (mFragmentMap[tag] == null)
            return
        transaction.show(mFragmentMap[tag]!!)
        transaction.commit()
        // mCurrentFragment changes only after the show is committed, so onShow reaches the newly
        // visible fragment.
        mCurrentFragment = mFragmentMap[tag]
        mCurrentFragment?.onShow()
    }

    private fun selectTabView(tag: String) {
        val count = findViewById<LinearLayout>(R.id.layout_tabs).childCount
        for (i in 0 until count) {
            val v = findViewById<LinearLayout>(R.id.layout_tabs).getChildAt(i)
            // Stops at the first child whose tag matches; children without a matching tag are left
            // as cleared.
            if (tag == v.tag) {
                v.setSelected(true)
                return
            }
        }
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        sInstance = this
        // Must run before initFragments so restored fragments are gone before new ones are added.
        removeSavedState(savedInstanceState)

        GlobalApp.mainActivity = this
        EventBus.getDefault().register(this)
        ToolsFormatUtils.syncInviteCode()
        AdvNotificationHelper.getInstance().init(this)

        SchemaCenter.handleSchema(this, intent)
        // Asks the server for a newer version; BaseApplication opens the upgrade dialog.
        com.galvivo.update.UpgradeHelper.getInstance().checkUpdate(false)

        // 初始化并展示
        initFragments()

        CommonIntentHandler.instance.handleIntent(this, intent)


        if (SPTools.getInstance().getBoolean("video_first_in", true)) {
            // The flag is cleared before the player opens, so the first carousel item plays only
            // on the first launch, and not at all when the carousel list is empty.
            SPTools.getInstance().putBoolean("video_first_in", false)
            ConfigIndexCarousel.load()?.list?.firstOrNull()?.id?.let {
                ActivityDetailPlayer.start(this, it.toInt())
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tab
    }

    public override fun initSystemBar(context: Context) {
        super.initSystemBar(context)
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(true)
        mImmersionBar?.init()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mCurrentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape hides the status bar and portrait shows it again; other orientation values
        // leave it as it is.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<RelativeLayout>(R.id.layout_root).systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<RelativeLayout>(R.id.layout_root).systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // initSystemBar creates mImmersionBar; the non-null assertion relies on it having run.
        mImmersionBar!!.destroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        SchemaCenter.confirmDownload(this, event.downloadInfo)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first back event is handled here; held-key repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {
            // An ITabFragment, then an IBackListener, may take the press; a consumed press returns
            // false without reaching the exit logic.
            if (mCurrentFragment is ITabFragment && (mCurrentFragment as ITabFragment).onBackPressed()) {
                return false
            }
            if (mCurrentFragment is IBackListener && (mCurrentFragment as IBackListener).onBackPressed()) {
                return false
            }
            // While TipsDialog reports 1 the press is swallowed, so no exit toast is shown.
            if (TipsDialog.checkShowing() == 1) {
                return true
            }
            tryExitApp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @Subscribe()
    fun onNetExceptionEvent(event: NetExceptionEvent) {
        if (event.code == 401) {
            UserProvider.getInstance().requestLoginByUncode((application as CommonApplication).getUserUnicodeKey(), false, null)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Both launch intents and later ones go through the same handler.
        CommonIntentHandler.instance.handleIntent(this, intent)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, passing the tab_interstitial_adv resource integer.
        AdvInterstitialDialog.show(this, GlobalApp.getResInteger(R.integer.tab_interstitial_adv))
    }

    override fun onTabSelected(tabButton: TabButtonLayout): Boolean {
        selectFragment(tabButton.tag as String)
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserEvent(event: UserEvent) {
        // Every ITabFragment in the map gets the event, whether it is visible or not.
        for (tag in mFragmentMap.keys) {
            val iTabFragment: BaseFragment? = mFragmentMap[tag]
            if (iTabFragment != null && iTabFragment is ITabFragment) {
                iTabFragment.onUserEvent(event)
            }
        }
        if (event.type == 1) {
            ToolsFormatUtils.syncInviteCode()
        }

        // Types 5 and 3 clear the stored invite code, while type 1 syncs it again.
        if (event.type == 5 || event.type == 3) {
            DefaultSPTools.getInstance().putString(SPConst.inviteCode, "")
        }
    }

    public override fun isSupportStatusBarCompat(): Boolean {
        return false
    }

    private fun tryExitApp() {
        val currentTime = System.currentTimeMillis()
        // Worked: mExitTime 0, press at 10000 gives 10000 > 2000, so the toast shows and mExitTime
        // becomes 10000; a press at 11500 gives 1500, so the screen finishes. A gap of exactly
        // 2000 also finishes.
        if (currentTime - mExitTime > 2000) {
            CommonToast.show(getString(R.string.press_again_exit))
            mExitTime = System.currentTimeMillis()
        } else {
            finish()
        }
    }
}
