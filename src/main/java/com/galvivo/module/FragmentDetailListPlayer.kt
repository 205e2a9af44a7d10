/*
 * Shows one drama as a full-screen vertical pager with one card per episode group, and moves a
 * single shared video player into whichever card is current. doInitialize sets up the snap helper,
 * player and controller, then measures the page after layout and calls loadMovie. loadMovie stores
 * the fetched drama and refreshes the list, so parseData can build the cards, and then selectVideo
 * jumps to the requested group. Snapping and selection both go through setTargetVideoView, which
 * moves the player into the target card and saves a watch record. Lifecycle and tab callbacks
 * pause or resume that one player, and maskResumeFlag holds resumes back while a selection is
 * still pending.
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
import com.galvivo.card.SnapMovieVideoCardImpl
import com.galvivo.db.service.VideoFollowService
import com.galvivo.db.service.VideoRecordService
import com.galvivo.event.TabEvent
import com.galvivo.event.UserUpdateEvent
import com.galvivo.extension.removeFromParent
import com.galvivo.net.BaseResult
import com.galvivo.net.api.CommApiService
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.player.HiveVideoPlayer
import com.galvivo.player.IPlayerController
import com.galvivo.user.event.UserEvent
import com.galvivo.utils.CommonFormatUtils
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.debug.DLog
import com.galvivo.utils.system.SystemProperty
import com.galvivo.utils.utils.GsonWrapper
import com.galvivo.video.R
import com.galvivo.views.StatefulLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.danmaku.ijk.views.IjkSettings

class FragmentDetailListPlayer : BaseListFragment(), ITabFragment {
    /**
     * Returning false leaves back handling to the host.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    /**
     * Pads the top by the status bar height and the bottom by the tab height. The page measurement
     * in doInitialize subtracts these paddings again.
     */
    fun fitSystemBar() {
        if (view != null) {
            view!!.setPadding(
                0,
                SystemProperty.getStatusBarHeight(GlobalApp.getContext()),
                0,
                TabHelper.getTabHeightForActivity(activity)
            )
        }
    }

    /**
     * Every view type yields a SnapMovieVideoCardImpl, which setTargetVideoView relies on when it
     * casts each attached child.
     */
    override fun getCardFactory(): ICardItemFactory<CardItemData, AbsCardItemView> {
        return object : ICardItemFactory<CardItemData, AbsCardItemView> {
            override fun createCardItemView(context: Context?, viewType: Int): SnapMovieVideoCardImpl {
                return SnapMovieVideoCardImpl(context)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.C
    }

    private var mGson: Gson? = null

    /**
     * Runs on the main thread and re-attaches the shared player to the last targeted card. It does
     * nothing until a card has been targeted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserUpdateEvent(event: UserUpdateEvent?) {
        mVideoView?.let {
            oldTargetView?.ensureAddVideoView(it)
        }
    }

    override fun doInitialize() {
        // Counts as shown from the start, so onResume may resume playback. Registration here is
        // undone in onDestroy.
        isIndexHidden = false
        EventBus.getDefault().register(this)
        mGson = GsonWrapper.getGson()
        snapHelper = object : PagerSnapHelper() {
            override fun findSnapView(layoutManager: RecyclerView.LayoutManager?): View? {
                return super.findSnapView(layoutManager)
            }

            // Activates the card the pager is about to settle on
            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager?,
                velocityX: Int,
                velocityY: Int
            ): Int {
                // Activation happens when the target position is chosen, before the pager finishes
                // scrolling, so the new card gets the player while the list is still moving.
                val targetPosition =
                    super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                setTargetVideoView(layoutManager, targetPosition)
                return targetPosition
            }
        }
        mViewHolder.recyclerView.isNestedScrollingEnabled = false
        snapHelper?.attachToRecyclerView(mViewHolder.recyclerView)
        IjkSettings.getInstance().mPacketBuffering = 1
        // The only player instance; cards take it in turn through ensureAddVideoView.
        mVideoView = HiveVideoPlayer(context)

        mVideoView!!.player?.toggleAspectRatio(0)
        mShortPlayerController = ShortPlayerControllerN(context)
        mVideoView!!.setCustomController(mShortPlayerController)
        mVideoView!!.setupController(IPlayerController.PlayerType.CUSTOM)
        // Tapping the controller mask toggles playback on the current card. This does nothing
        // before any card is current.
        mShortPlayerController.getViewMask().setOnClickListener {
            mCurrentView?.togglePlayback()
        }

        layoutState = view?.findViewById(R.id.L)
        // Posted so that measuredWidth and measuredHeight hold laid-out values. For example, a
        // height of 2000 with top padding 80 and bottom padding 150 gives pageHeight 1770. A
        // missing movieId argument becomes -1.
        layoutState?.post(object : Runnable {
            override fun run() {
                layoutState!!.apply {
                    pageWidth = measuredWidth
                    pageHeight = measuredHeight - view!!.paddingBottom - view!!.paddingTop
                    loadMovie(arguments?.getInt("movieId", -1) ?: -1, arguments?.getString("videoId"))
                }
            }
        })
    }
    private lateinit var mShortPlayerController: ShortPlayerControllerN
    private var oldTargetView: SnapMovieVideoCardImpl? = null

    /**
     * Page size measured once in doInitialize; nothing here reads it again.
     */
    var pageWidth = 0
    var pageHeight = 0

    private var layoutState: StatefulLayout? = null
    /**
     * Shows loading, runs the request on the io scheduler and delivers results on the main thread.
     * On failure, the error view's retry calls loadMovie again with the same ids.
     */
    fun loadMovie(movieId: Int, videoId: String?) {
        layoutState?.showLoading()
        DLog.e("loadMovie", "movieId=$movieId")
        CommApiService.getDataApi().getDramaDetail(
            movieId.toString(),
            CommonFormatUtils.getRequestParam()
        )
            .subscribeOn(Schedulers.io())
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(object : OnHttpStateListener<BaseResult<DramaBean?>?>() {
                override fun onSuccess(data: BaseResult<DramaBean?>?) {
                    layoutState?.showContent()
                    // dramaBean must be set and its tree parsed before notifyData, because
                    // parseData builds the cards from dramaBean.
                    dramaBean = data?.data
                    data?.data?.parseVideoTree()
                    mListHelper.notifyData(true)
                    // Episode group that contains the requested video, else the first one
                    val videos = data?.data?.getVideoTree()?.values?.run {
                        flatMap {
                            it.values
                        }.run { find { it.find { it.path == videoId } != null } ?: firstOrNull() }
                    }
                    selectVideo(videos)
                }

                override fun onFailure(e: Throwable?): Boolean {
                    layoutState?.showError {
                        loadMovie(movieId, videoId)
                    }
                    return false
                }

            })
    }


    private var snapHelper: PagerSnapHelper? = null
    private var dramaBean: DramaBean? = null
    /**
     * Needs both a player and a drama. The video saved is the first one in the current card's
     * group.
     */
    private fun saveRecord(dramaBean: DramaBean?) {
        val player = mVideoView?.player
        if (player == null || dramaBean == null) return

        val videoId = mCurrentView?.mVideoBeans?.firstOrNull()?.path
        // The follow entry is updated only when the drama is already followed; the watch record is
        // saved in every case.
        if (VideoFollowService.getFollowById(dramaBean.id) != null)
            VideoFollowService.saveFollow(dramaBean, videoId, 0f, 0f)
        // Saved as the card becomes current, before its video has loaded: the player still
        // reports the previous video, so the new one is recorded from its start.
        VideoRecordService.saveRecordInBackground(
            dramaBean,
            videoId
            , 0f,
            0f
        )
    }

    private fun setTargetVideoView(layoutManager: RecyclerView.LayoutManager?, position: Int) {
        // Returns early when the position has no laid-out card, for example when
        // findViewByPosition returns null.
        val targetView = layoutManager?.findViewByPosition(position)
        if (targetView !is SnapMovieVideoCardImpl) {
            return
        }
        mCurrentView = targetView
        layoutManager?.run {
            // Each attached card preloads its cover, and all but the target show it, so only the
            // target reveals the player.
            for (i in 0 until childCount) {
                (getChildAt(i) as SnapMovieVideoCardImpl).let {
                    it.preloadCover()
                    if (it == targetView)
                        return@let
                    it.showCover()
                }
            }
        }
        // The player moves and a record is saved only when the target changes, so repeated calls
        // for the same card do neither. selectVideo clears oldTargetView to force a move.
        if (oldTargetView != targetView) {
            targetView.ensureAddVideoView(mVideoView!!)
            saveRecord(targetView.mDramaBean!!)
        }
        oldTargetView = targetView
        if (isLoadMoreEnable()) {
            val position = mListHelper.getData().indexOf(targetView.mCardItemData)
            if (mListHelper.getData().size - position == 8) {
                mListHelper.onLoadMore()
            }
        }
    }

    private var mVideoView: HiveVideoPlayer? = null
    private var mCurrentView: SnapMovieVideoCardImpl? = null
    /**
     * Ignores the data string and builds cards from dramaBean. For example, two tree values
     * holding three groups each give six cards, in iteration order. Each card carries
     * Pair(dramaBean, group), which selectVideo casts back. When dramaBean is null the result is
     * an empty list.
     */
    override fun parseData(data: String?): List<CardItemData> {
        // One card per episode group of the video tree
        return dramaBean?.getVideoTree()?.run {
            val groups = ArrayList<Pair<String, List<DramaVideosBean>>>().let {
                values.forEach { entry ->
                    it.addAll(entry.toList())
                }
                it
            }
            ArrayList<CardItemData>(groups.size).let {
                groups.forEach { entry ->
                    it.add(CardItemData(0, Pair(dramaBean, entry.second)))
                }
                it
            }
        } ?: ArrayList()
    }

    /**
     * The list helper never refreshes, loads more or requests a URL by itself; cards come only
     * from loadMovie through notifyData.
     */
    override fun isRefreshEnable(): Boolean {
        return false;
    }

    override fun isLoadMoreEnable(): Boolean {
        return false;
    }

    override fun getRequestUrl(): Nothing? {
        return null;
    }

    override fun getRequestParams(): Nothing? {
        return null;
    }

    override fun isStartRequest(): Boolean {
        return false;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Stops the shared player and ends the EventBus registration made in doInitialize.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoView?.stop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * True from selectVideo until its delayed step runs; onResume does not resume the player while
     * it is set.
     */
    private var maskResumeFlag = false
    override fun onCardEvent(
        eventCode: Int,
        eventData: Any?,
        eventSender: AbsCardItemView?
    ) {
        super.onCardEvent(eventCode, eventData, eventSender)
        // This event code carries the list of videos to jump to.
        if (eventCode == 100) {
            selectVideo(eventData as List<DramaVideosBean>)
        }
    }

    private fun selectVideo(videoBeanList: List<DramaVideosBean>?) {
        if (videoBeanList == null) return
        maskResumeFlag = true
        // Pausing before the move keeps the old video from playing while it is detached.
        mVideoView?.pause()
        // The player is detached first so the target card can attach it afresh, even when it is
        // the current one.
        mVideoView?.removeFromParent()
        oldTargetView = null
        // Finds the card whose group contains the first requested video. The fallback to 0 applies
        // only when there is no data.
        val position = getData()?.indexOfFirst {
            val pair =  it.data as Pair<DramaBean, List<DramaVideosBean>>
            pair.second.contains(videoBeanList.firstOrNull())
        } ?: 0
        mListHelper.mRecyclerView?.scrollToPosition(position)
        // The delay gives scrollToPosition time to lay out the row, so findViewByPosition can
        // return the target card.
        mListHelper.mRecyclerView?.postDelayed({
            val rv = requireView().findViewById<RecyclerView>(R.id.T)
            setTargetVideoView(rv?.layoutManager, position)
            maskResumeFlag = false
        }, 200L)
    }

    /**
     * Pausing on both onPause and onStop keeps the player silent whenever the fragment leaves the
     * foreground.
     */
    override fun onPause() {
        super.onPause()
        mVideoView?.pause()
    }

    override fun onResume() {
        super.onResume()
        // Resumes only when the tab is shown and no selection is pending.
        if(!isIndexHidden && !maskResumeFlag){
            maskResumeFlag = false
            mVideoView?.resume()
        }
    }

    override fun onStop() {
        super.onStop()
        mVideoView?.pause()
    }

    private var isIndexHidden = true

    /**
     * Tab switches pause or resume the player and record visibility for onResume.
     */
    override fun onHidden() {
        mVideoView?.pause()
        isIndexHidden = true
    }

    override fun onShow() {
        mVideoView?.resume()
        isIndexHidden = false
    }

    override fun onUserEvent(event: UserEvent?) {
    }

    fun onTabEvent(event: TabEvent?) {
    }

    /**
     * A failed list request still shows content, since the cards come from loadMovie.
     */
    override fun onRequestFailed(requestCode: Int, e: Throwable) {
        mViewHolder.statefulLayout.showContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fitSystemBar()
    }

    /**
     * After a refresh, the first page is targeted once the list has had time to lay out, so it
     * receives the player without any snap.
     */
    override fun onLoadFinished() {
        super.onLoadFinished()
        if (mListHelper.isRefresh) {
            requireView().findViewById<RecyclerView>(R.id.T)?.postDelayed({
                val rv = requireView().findViewById<RecyclerView>(R.id.T)
                setTargetVideoView(rv?.layoutManager, 0)
            }, 600L)
        }

    }
}
