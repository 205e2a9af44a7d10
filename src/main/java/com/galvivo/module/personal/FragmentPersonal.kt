/*
 * Drives the personal tab. It shows the signed-in user's nickname and avatar, a new-reply badge,
 * daily sign-in and VIP/count status, and rows that open account, favorites, record, share,
 * feedback, policy and payment screens. initView registers with EventBus, routes the clickable
 * views to the single onClick dispatcher, then runs a first refresh; onDestroy unregisters.
 * onUserEvent and updateMessage read UserProvider into mUserModel, while updateVipInfo reads
 * CommonVipControl and CountCountHelper. These refreshes rerun from onResume, onShow,
 * onHiddenChanged and the sign and user-update events, and updateVipInfo needs the view to exist
 * because it calls requireView without a check.
 */
package com.galvivo.module.personal

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvivo.ITabFragment
import com.galvivo.base.BaseFragment
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.engineer.EngineerHelper
import com.galvivo.event.SignEvent
import com.galvivo.event.TabEvent
import com.galvivo.event.UserUpdateEvent
import com.galvivo.extension.setVisibleOrGone
import com.galvivo.net.NetHelper
import com.galvivo.net.data.ConfigPolicyAgreement
import com.galvivo.pay.ActivityPay
import com.galvivo.setting.feedback.FragmentFeedbackHost
import com.galvivo.third.web.ActivityCommonWeb
import com.galvivo.user.UserProvider
import com.galvivo.user.event.UserEvent
import com.galvivo.user.net.UserModel
import com.galvivo.utils.CommonVipControl
import com.galvivo.utils.CountCountHelper
import com.galvivo.utils.DefaultSPTools
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.ImageLoaderUtils
import com.galvivo.utils.SPConst
import com.galvivo.utils.ShareUtils
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.StringUtils
import com.galvivo.video.R
import com.galvivo.views.DialogDailySign
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.RoundFrameLayout
import com.galvivo.views.widgets.TextDrawableView
import android.os.Bundle
import java.net.URLDecoder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragmentPersonal : BaseFragment(), View.OnClickListener, ITabFragment {
    /**
     * Holds the last model read from UserProvider, overwritten by every logged-in pass of
     * onUserEvent and updateMessage; it stays null until the first such read.
     */
    private var mUserModel: UserModel? = null

    override fun getLayoutId(): Int {
        return R.layout.D
    }

    override fun initView() {
        // Paired with the unregister in onDestroy, so the subscriber methods below can fire for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this)
        requireView().findViewById<TextView>(R.id.y0).setOnClickListener(this)
        requireView().findViewById<RoundFrameLayout>(R.id.O).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.p0).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.D).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.I).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.H).setOnClickListener(this)
        // These views are looked up as nullable, so a layout without one of them just skips that
        // listener instead of throwing.
        val account_person_feed = requireView().findViewById<RelativeLayout?>(R.id.E)
        account_person_feed?.setOnClickListener(this)
        val account_privacy_policy = requireView().findViewById<RelativeLayout?>(R.id.y)
        account_privacy_policy?.setOnClickListener(this)
        val account_service_agreement = requireView().findViewById<RelativeLayout?>(R.id.G)
        account_service_agreement?.setOnClickListener(this)
        val llSign = requireView().findViewById<LinearLayout?>(R.id.M)
        llSign?.setOnClickListener(this)
        val tv_gold_pay_vip = requireView().findViewById<TextDrawableView?>(R.id.C0)
        tv_gold_pay_vip?.setOnClickListener(this)
        val tv_vip_pay_gold = requireView().findViewById<TextView?>(R.id.l0)
        tv_vip_pay_gold?.setOnClickListener(this)
        requireView().findViewById<TextView?>(R.id.K0)?.text = "V7.6.26"
        EngineerHelper.attach(requireView().findViewById<TextView>(R.id.K0))
        onUserEvent(null)
        requestDots()
        UserProvider.getInstance().updateUserInfo(null)
        updateVipInfo()
    }

    override fun onClick(v: View) {
        // Three views share one action, and it only fires for a logged-in user with an attached
        // activity; otherwise the click does nothing.
        if (v.id == R.id.O || v.id == R.id.y0 || v.id == R.id.p0) {
            if (UserProvider.getInstance().isLogin()) {
                val activity = activity
                if (activity != null) {
                    ActivityAccountManager.start(activity)
                }
            }
        } else if (v.id == R.id.D) {
            FragmentFavorite.start(context)
        } else if (v.id == R.id.I) {
            FragmentRecord.start(context)
        } else if (v.id == R.id.H) {
            val shareUtils = ShareUtils.with(context)
            // The app name from R.string.a fills the single %s slot of the share message.
            val format =
                "我正在使用%sAPP，非常好用，去Google Play商店搜索下载吧！".format(requireContext().getString(R.string.a))
            shareUtils.shareText(format)
        } else if (v.id == R.id.E) {
            CommonFragmentActivity.start(context, FragmentFeedbackHost::class.java);
        } else if (v.id == R.id.y) {
            // The page opened is the resolved privacy URL with "?name=" and the app name appended
            // as is, so for a resolved URL U and name N it is U?name=N.
            val configPolicyAgreement = ConfigPolicyAgreement.load();
            ActivityCommonWeb.start(
                context,
                NetHelper.resolveBackupUrl(configPolicyAgreement.privacy) + "?name=" + GlobalApp.getApp().getString(R.string.a)
            )
        } else if (v.id == R.id.G) {
            // Same construction as the privacy row, but built from the agreement URL of the loaded
            // config.
            val configPolicyAgreement = ConfigPolicyAgreement.load();
            ActivityCommonWeb.start(
                context,
                NetHelper.resolveBackupUrl(configPolicyAgreement.agreement) + "?name=" + GlobalApp.getApp().getString(R.string.a)
            )
        } else if (v.id == R.id.M) {
            showSignDialog()
        } else if (v.id == R.id.C0) {
            // Both payment entries open ActivityPay with only the activity, so they land on the
            // same screen.
            ActivityPay.start(requireActivity())
        } else if (v.id == R.id.l0) {
            ActivityPay.start(
                requireActivity(),
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // onShow follows, so resuming also redraws the profile and the reply badge, not only the
        // VIP block.
        updateVipInfo()
        onShow()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Runs on both hide and show, since the hidden flag is not checked.
        updateVipInfo()
    }

    private fun requestDots() {
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, and because
     * updateVipInfo touches views the event must be posted from the main thread.
     */
    @Subscribe
    fun onSignEvent(signEvent: SignEvent?) {
        updateVipInfo()
    }

    override fun onUserEvent(event: UserEvent?) {
        try {
            // A logged-in model without a user returns before updateMessage, so the badge is left
            // as it was.
            if (UserProvider.getInstance().isLogin()) {
                mUserModel = UserProvider.getInstance().read()
                if (mUserModel?.getUser() == null) {
                    return
                }
                if (mUserModel?.getUserDetail() != null) {
                    ImageLoaderUtils.loadImage(
                        requireView().findViewById<ImageView>(R.id.v),
                        mUserModel?.getUserDetail()?.getAvatar()
                    )
                }
                if (mUserModel != null) {
                    // The stored nickname is URL-decoded with the platform default charset, so
                    // "a%20b" or "a+b" shows as "a b"; a null nickname makes decode throw, and the
                    // catch below then drops the rest of the refresh.
                    val nickname = URLDecoder.decode(mUserModel!!.getUser()?.getNickname())
                    requireView().findViewById<TextView>(R.id.y0).text = nickname
                }
            } else {
                // Logged out: both texts get the not-logged-in label and the avatar is cleared.
                requireView().findViewById<TextView>(R.id.y0).text = "未登录"
                requireView().findViewById<TextView>(R.id.p0).text = "未登录"
                requireView().findViewById<ImageView>(R.id.v).setImageBitmap(null)
            }
            updateMessage()
        } catch (e: Exception) {
        }
    }

    private fun showSignDialog() {
        // showIfNeeded returning false means no dialog was shown, and the toast then reports that
        // today's sign-in is done.
        if (!DialogDailySign.showIfNeeded(activity)) {
            CommonToast.show("您今天已签到！")
        }
    }

    fun onTabEvent(event: TabEvent?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateEvent(userUpdateEvent: UserUpdateEvent?) {
        updateVipInfo()
    }

    /**
     * Redraws from stored data first, and only asks the provider for fresh user info when someone
     * is logged in.
     */
    override fun onShow() {
        super.onShow()
        onUserEvent(null)
        if (UserProvider.getInstance().isLogin()) {
            UserProvider.getInstance().updateUserInfo(null)
        }
        updateMessage()
    }

    // Shows how many replies arrived beyond the locally stored message count
    private fun updateMessage() {
        // The tab calls onShow right after its add is committed, before the view exists.
        if (view == null) {
            return
        }
        // When logged out, the badge is not touched and keeps its previous visibility.
        if (UserProvider.getInstance().isLogin()) {
            mUserModel = UserProvider.getInstance().read()
            if (mUserModel?.getUserMessage() != null) {
                // A stored count of 0, whether never saved or saved as 0, hides the badge, as does
                // a stored count equal to the server count.
                var oldMessageCount = DefaultSPTools.getInstance().getInt(SPConst.localMessageCount, 0)
                if (oldMessageCount == 0 || (mUserModel?.getUserMessage() != null && oldMessageCount == mUserModel?.getUserMessage()
                        ?.getCount())
                ) {
                    requireView().findViewById<TextView?>(R.id.z0)?.visibility = View.GONE
                } else {
                    // Example: stored 5 and server 8 give "有新回复(3)"; stored 5 and server 3 give
                    // -2, which is clamped to 0 below, and the badge then shows 0 while staying
                    // visible.
                    var count = if (mUserModel?.getUserMessage() == null) 0 - oldMessageCount else mUserModel?.getUserMessage()
                        ?.getCount()!! - oldMessageCount
                    if (count < 0) {
                        count = 0
                    }
                    requireView().findViewById<TextView?>(R.id.z0)?.text =
                        "有新回复(" + count + ")"
                    requireView().findViewById<TextView?>(R.id.z0)?.visibility = View.VISIBLE
                }
            } else {
                requireView().findViewById<TextView?>(R.id.z0)?.visibility = View.GONE
            }
        }
    }

    private fun updateVipInfo() {
        val vipTipText = CommonVipControl.getUserLevelName()
        // Signed in today: the bonus text is still filled but hidden, and the label switches to
        // the signed-in text; otherwise the bonus shows with a leading "+".
        if (CommonVipControl.isCheckedToday()) {
            requireView().findViewById<TextView>(R.id.F0).text =
                "" + CommonVipControl.getUserLevelBonus()
            requireView().findViewById<TextView>(R.id.F0).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.G0).text =
                "已签到"
            requireView().findViewById<TextView>(R.id.G0)
                .setTextColor(context!!.resources.getColor(R.color.h));
            requireView().findViewById<TextView>(R.id.F0)
                .setTextColor(context!!.resources.getColor(R.color.h));
        } else {
            requireView().findViewById<TextView>(R.id.F0).text =
                "+" + CommonVipControl.getUserLevelBonus()
            requireView().findViewById<TextView>(R.id.G0).text =
                "签到领金币"
            requireView().findViewById<TextView>(R.id.F0).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.G0)
                .setTextColor(context!!.resources.getColor(R.color.h));
            requireView().findViewById<TextView>(R.id.F0)
                .setTextColor(context!!.resources.getColor(R.color.h));
        }
        // Set first so the lifetime branch below can overwrite this label.
        requireView().findViewById<TextView>(R.id.l0).text = vipTipText
        requireView().findViewById<TextView>(R.id.g0).text =
            "" + StringUtils.formatCount(CommonVipControl.getUserLevel())
        // Refreshed before the reads so the remaining count reflects the current state.
        CountCountHelper.refresh()
        // A negative remaining count means no limit; otherwise it is formatted and suffixed, so 12
        // shows as the formatted 12 followed by "次".
        if (CountCountHelper.getRemainingTimes() < 0) {
            requireView().findViewById<TextView>(R.id.A0).text = "不限"
        } else {
            requireView().findViewById<TextView>(R.id.A0).text =
                StringUtils.formatCount(CountCountHelper.getRemainingTimes()) + "次";
        }
        // A lifetime purchase takes priority over a subscription; in both purchased cases C0 is
        // hidden, but its text is still updated.
        if (CommonVipControl.hasLifetimePurchase()) {
            requireView().findViewById<TextDrawableView?>(R.id.C0)?.setVisibleOrGone(false)
            requireView().findViewById<TextDrawableView>(R.id.C0).text = "您已经是终身会员"
            requireView().findViewById<TextView?>(R.id.l0)?.text = "终身会员"
        } else if (CommonVipControl.hasSubsPurchase()) {
            requireView().findViewById<TextDrawableView?>(R.id.C0)?.setVisibleOrGone(false)
            requireView().findViewById<TextDrawableView>(R.id.C0).text = "您已订阅功能"
        } else {
            requireView().findViewById<TextDrawableView?>(R.id.C0)?.setVisibleOrGone(true)
            requireView().findViewById<TextDrawableView>(R.id.C0).text = "升级会员/购买金币"
        }
    }

    override fun onBackPressed(): Boolean {
        // Returning false leaves the back press for the host to handle.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Top padding equal to the status bar height keeps the content below the status bar.
        view.setPadding(0, SystemProperty.getStatusBarHeight(GlobalApp.getAppContext()), 0, 0)
    }
}
