/*
 * Shows a vertical feed of full-screen short-video cards and plays them with a single shared
 * player that moves to whichever card a fling or a refresh lands on. After a short delay,
 * doInitialize measures the page and asks for the first page of data. parseData then turns the
 * response into cards. setTargetVideoView picks the current card. It covers the other cards, moves
 * the player onto the new card, saves viewing records and triggers the next page load. The hide,
 * show and lifecycle callbacks pause or resume the player, and isIndexHidden keeps onResume from
 * restarting playback while the tab is hidden.
 */
package com.galvivo.module

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.galvivo.ITabFragment
import com.galvivo.TabHelper
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.base.BaseListFragment
import com.galvivo.card.SnapFullVideoCardImpl
import com.galvivo.db.service.VideoFollowService
import com.galvivo.db.service.VideoRecordService
import com.galvivo.event.TabEvent
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.RespDrama
import com.galvivo.player.HiveVideoPlayer
import com.galvivo.player.IPlayerController
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonWrapper
import com.galvivo.video.R
import com.galvivo.views.StatefulLayout
import tv.danmaku.ijk.views.IjkSettings

open class FragmentPagePlayer : BaseListFragment(), ITabFragment {

    protected var mVideoView: HiveVideoPlayer? = null

    var pageWidth: Int = 0
    var pageHeight: Int = 0

    private var gson: Gson? = null

    private lateinit var shortPlayerController: ShortPlayerController

    private var currentView: SnapFullVideoCardImpl? = null
    private var oldTargetView: SnapFullVideoCardImpl? = null

    /**
     * Does nothing without both a player and a bean. The stored path is the first video's path. A
     * follow entry is rewritten only when one already exists. With live set, the record takes the
     * player's current position and duration; otherwise it takes zeros, so the card is saved as
     * unwatched.
     */
    private fun saveRecord(bean: DramaBean?, live: Boolean) {

        val player = mVideoView?.player
        if (player == null || bean == null) {
            return
        }
        val path = bean.videos?.get(0)?.path
        val entity = VideoFollowService.getFollowById(bean.id)
        if (entity != null) {
            VideoFollowService.saveFollow(bean, path, 0f, 0f)
        }

        VideoRecordService.saveRecordInBackground(
            bean, path, if (live) player.currentPosition.toFloat() else 0f,
            if (live) player.duration.toFloat() else 0f
        )

    }

    // 是否处于隐藏状态
    var isIndexHidden: Boolean = true

    override fun doInitialize() {
        isIndexHidden = false

        gson = GsonWrapper.getGson()

        // Each time a fling picks its target page, that position goes to setTargetVideoView before
        // it is returned. This lets the player move to the page the snap will land on.
        val snapHelper = object : PagerSnapHelper() {
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                return super.findSnapView(layoutManager)
            }

            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager?, velocityX: Int,
                velocityY: Int
            ): Int {
                val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                setTargetVideoView(layoutManager, position)
                return position
            }
        }
        mViewHolder.recyclerView.setNestedScrollingEnabled(false)
        snapHelper.attachToRecyclerView(mViewHolder.recyclerView)

        IjkSettings.getInstance().mPacketBuffering = 1

        mVideoView = HiveVideoPlayer(context)
        mVideoView?.player?.toggleAspectRatio(0)

        shortPlayerController =
            ShortPlayerController(context)
        mVideoView?.setCustomController(shortPlayerController)

        mVideoView?.setupController(IPlayerController.PlayerType.CUSTOM)

        shortPlayerController.viewMask.setOnClickListener { currentView?.togglePlayPause() }


        // The delay lets layout finish, so the measured sizes are real. Page height excludes the
        // padding that fitSystemBar adds. For example, a height of 2000 with 60 top and 150 bottom
        // gives 1790.
        view?.postDelayed({
            // The screen may have closed within the delay.
            if (view == null) return@postDelayed
            val rootView = requireView()
            pageWidth = rootView.findViewById<StatefulLayout>(R.id.L)!!.measuredWidth
            pageHeight = rootView.findViewById<StatefulLayout>(R.id.L)!!.measuredHeight
            pageHeight = pageHeight - requireView().paddingBottom
            pageHeight = pageHeight - requireView().paddingTop
            // The first data request is sent here, after the page size is known.
            mListHelper.requestData(1, true)
        }, 100)

    }

    /**
     * Pads the top by the status bar height and the bottom by the tab bar height, so cards fit
     * between the two bars.
     */
    open fun fitSystemBar() {
        view?.setPadding(
            0,
            SystemProperty.getStatusBarHeight(GlobalApp.getContext()),
            0,
            TabHelper.getTabHeightForActivity(activity)
        )
    }

    override fun getCardFactory(): ICardItemFactory<CardItemData, AbsCardItemView> {
        return object : ICardItemFactory<CardItemData, AbsCardItemView> {
            /**
             * Every item type gets the same full-screen video card.
             */
            override fun createCardItemView(context: Context?, type: Int): SnapFullVideoCardImpl {
                return SnapFullVideoCardImpl(context)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.C
    }

    override fun getRequestUrl(): String? {
        return "api/v3/drama/getShortVideo?pagesize=20&page=1&typeId=40&orderBy=vod_id"
    }

    override fun getRequestParams(): Map<String, String> {
        return HashMap<String, String>()
    }

    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.stop()
    }

    override fun onHidden() {
        mVideoView?.pause()
        isIndexHidden = true
    }

    override fun isLoadMoreEnable(): Boolean {
        return true
    }

    override fun isRefreshEnable(): Boolean {
        return true
    }

    /**
     * After a refresh, the player is bound to the first card once the new list has had time to lay
     * out.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()

        if (mListHelper.isRefresh) {
            val view = requireView().findViewById<RecyclerView>(R.id.T)
            view?.postDelayed(
                {
                    setTargetVideoView(
                        requireView().findViewById<RecyclerView>(R.id.T)
                            ?.layoutManager,
                        0
                    )
                },
                600
            )
        }

    }

    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
    }

    override fun onRequestFailed(code: Int, e: Throwable) {
        mViewHolder.statefulLayout.showError()
    }

    /**
     * Stays paused while the tab is hidden, so returning to the app does not start audio on a tab
     * that isn't shown.
     */
    override fun onResume() {
        super.onResume()
        if (!isIndexHidden) {
            mVideoView?.resume()
        }
    }

    override fun onShow() {
        mVideoView?.resume()
        isIndexHidden = false
    }

    override fun onStop() {
        super.onStop()
        mVideoView?.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fitSystemBar()

    }

    /**
     * Each drama in data.list becomes a card of type 0, in order. A response with no list gives an
     * empty list.
     */
    override fun parseData(resp: String?): List<CardItemData> {
        val list = ArrayList<CardItemData>()

        val data = gson!!.fromJson(resp, RespDrama::class.java)
        val dramas = data?.data?.list

        if (dramas != null) {
            for (i in dramas.indices) {
                list.add(CardItemData(0, dramas[i]))
            }
        }

        return list
    }


    override fun isStartRequest(): Boolean {
        return false
    }


    /**
     * Returns early if the position has no laid-out view or the view is not a video card. Every
     * attached card loads its cover, and every card except the target shows it, so only the target
     * reveals the video.
     */
    protected fun setTargetVideoView(manager: RecyclerView.LayoutManager?, position: Int) {
        // 基础视频View类型
        val baseMediaView = manager?.findViewByPosition(position)
            ?: return
        if (baseMediaView !is SnapFullVideoCardImpl) {
            return
        }
        currentView = baseMediaView
        val childCount = manager.childCount
        for (i in 0 until childCount) {
            val view = manager.getChildAt(i) as SnapFullVideoCardImpl
            view.loadCover() // 加载所有封面
            if (view != baseMediaView) {
                view.showCover() // 显示非播放view的封面
            }
        }
        if (oldTargetView != baseMediaView) { // 避免重复设置
            // The player still holds the card being left: record it with its own position, and
            // the new card from its start.
            oldTargetView?.let { saveRecord(it.mDramaBean, true) }
            // The one player is moved onto the new card; the old card keeps only its cover.
            baseMediaView.bindVideoPlayer(mVideoView!!)
            saveRecord(baseMediaView.mDramaBean!!, false)
        }
        // Updated on every call, so a repeated call for the same card skips the rebinding above.
        oldTargetView = baseMediaView
        if (isLoadMoreEnable()) {
            // Loads more only when exactly eight items remain from the target card onward. For
            // example, with 20 items a snap to index 12 gives 20 − 12 = 8.
            val index = mListHelper.data.indexOf(baseMediaView.mCardItemData)
            val left = mListHelper.data.size - index
            if (left == 8) {
                mListHelper.onLoadMore()
            }
        }
    }

    open fun onTabEvent(event: TabEvent?) {

    }

    override fun onUserEvent(event: UserEvent?) {

    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
