/*
 * Shows one drama as a full-page video card, sized to the hosting pager fragment, with its cover,
 * its favorite state and its first video playing in a HiveVideoPlayer handed in from outside.
 * bindData must run before bindVideoPlayer or any click, because those paths read mDramaBean.
 * bindVideoPlayer pauses the player and registers this card as its status listener; while the page
 * is visible it then moves the player view into this card's container on a posted callback. From
 * then on, player status codes drive the seek bar state, the playing flag, the play icon and the
 * delayed hiding of the cover, while the favorite toggle calls the add or delete API on an IO
 * thread and updates the bean and labels on the main thread.
 */
package com.galvivo.card

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.anim.AnimUtils
import com.galvivo.extension.removeFromParent
import com.galvivo.extension.setVisibleOrGone
import com.galvivo.extension.setVisibleOrInvisible
import com.galvivo.module.FragmentPagePlayer
import com.galvivo.net.BaseResult
import com.galvivo.net.api.CommApiService
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaUserFavoriteBean
import com.galvivo.net.image.GlideApp
import com.galvivo.player.HiveVideoPlayer
import com.galvivo.player.PlayerAdapter
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.provider.IDanmuManagerProvider
import com.galvivo.user.UserProvider
import com.galvivo.utils.ImageLoaderUtils
import com.galvivo.utils.OnHttpStateListener
import com.galvivo.utils.debug.DLog
import com.galvivo.video.R
import com.galvivo.views.seekbar.OnSeekBarStateListener
import com.galvivo.views.seekbar.PreviewSeekBar
import com.galvivo.views.widgets.CommonToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Implements the player status listener so the bound player's status codes arrive in
 * onStatusChanged and flow into handlePlayerStatus.
 */
class SnapFullVideoCardImpl(context: Context?) : AbsCardItemView(context),
    PlayerAdapter.OnPlayerStatusListener {
    /**
     * Kept so updateFavoriteState can read extraData: false hides the favorite row, and any other
     * value, null included, shows it.
     */
    var mCardItemData: CardItemData? = null
    /**
     * Id of the favorite record: set in bindData and from the add response, and sent to
     * deleteFavorite on removal.
     */
    private var userFavoriteId: String? = null

    private var videoPlayer: HiveVideoPlayer? = null
    /**
     * Looked up again on every read as the first FragmentPagePlayer among the activity's
     * fragments, so the context must be a FragmentActivity that hosts one.
     */
    private val fragment: FragmentPagePlayer
        get() = (context as FragmentActivity).supportFragmentManager.fragments.firstOrNull { it is FragmentPagePlayer } as FragmentPagePlayer

    /**
     * Two pixels less than the page height, so a 1920 page gives 1918; used both for measuring and
     * for the player view's layout params.
     */
    private val realHeight: Int
        get() {
            return fragment.pageHeight - 2
        }

    private val realWidth: Int
        get() {
            return fragment.pageWidth
        }

    /**
     * Playback only starts and the player view only attaches while this is true.
     */
    private fun isPageVisible() = !fragment.isIndexHidden

    lateinit var mDramaBean: DramaBean
    /**
     * Starts true and is flipped by togglePlayPause, so it decides whether a tap pauses or
     * resumes; status callbacks set it again.
     */
    private var playing = true

    override fun getLayoutId(): Int {
        return R.layout.K
    }

    /**
     * Forces container B to the page size, wires the favorite icon, and puts the seek bar into
     * loading with global touch and a listener that turns a finished drag into a seek.
     */
    override fun initView(view: View?) {
        findViewById<FrameLayout>(R.id.B)!!.apply {
            val lp = layoutParams as RelativeLayout.LayoutParams
            lp.width = realWidth
            lp.height = realHeight
            layoutParams = lp
        }

        findViewById<ImageView>(R.id.t)?.let {
            it.setOnClickListener { v -> onFavoriteClick(v) }
        }
        findViewById<PreviewSeekBar>(R.id.U)?.let {
            it.setGlobalTouchEnable(true)
        }
        findViewById<PreviewSeekBar>(R.id.U)?.let {
            it.setState(PreviewSeekBar.State.Loading)
        }

        findViewById<PreviewSeekBar>(R.id.U)?.let {
            it.setOnStatusChangedListener(object : OnSeekBarStateListener {
                override fun onActionChanged(action: PreviewSeekBar.Action, progress: Float) {
                    when (action) {
                        PreviewSeekBar.Action.FinishTracking -> {
                            getVideoPlayer()?.playerAdapter?.let {
                                // Progress is a fraction from 0 to 1 of the duration, so 0.25 of a
                                // 120000 duration seeks to 30000; playback then restarts and the
                                // seek bar returns to Playing.
                                getVideoPlayer()?.seekTo((progress * it.currentPlayDuration).toInt())
                                getVideoPlayer()?.startPlayback()
                            }
                            findViewById<PreviewSeekBar>(R.id.U)?.setState(
                                PreviewSeekBar.State.Playing
                            )
                        }
                    }
                }

                // Returns a fraction of the duration, or 0 when no player or adapter is bound or
                // the duration is not known yet.
                override fun getCurrentProgress(): Float {
                    getVideoPlayer()?.playerAdapter?.takeIf { it.currentPlayDuration > 0 }?.let {
                        return it.currentPlayProgress / it.currentPlayDuration.toFloat()
                    }
                    return 0f
                }
            })
        }
    }

    /**
     * Ignores the parent's specs and measures exactly at page size, so the card fills one page
     * whatever the list offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun bindData(cardItemData: CardItemData?) {
        mCardItemData = cardItemData
        // The data must be a DramaBean; a null cardItemData or another data type throws here.
        mDramaBean = cardItemData!!.data as DramaBean
        // A drama favorited in an earlier session carries its favorite id from the server.
        userFavoriteId = mDramaBean.userFavorite?.firstOrNull()?.id?.toString()
        ImageLoaderUtils.loadImage(
            findViewById(R.id.v),
            mDramaBean.coverImage.thumbnailPath, R.color.c
        )
        updateFavoriteState()
        findViewById<PreviewSeekBar>(R.id.U)?.setState(PreviewSeekBar.State.Loading)
    }

    /**
     * Favorite state comes from whether userFavorite has entries, not from userFavoriteId, so the
     * add and delete callbacks must update that list before calling this.
     */
    private fun updateFavoriteState() {
        findViewById<LinearLayout>(R.id.C)?.let {
            it.setVisibleOrGone(mCardItemData?.extraData != false)
        }

        val isFavorite = mDramaBean.userFavorite?.isNotEmpty() == true
        findViewById<ImageView>(R.id.t)?.isSelected = isFavorite
        findViewById<TextView>(R.id.o0)?.text = if (isFavorite) "已收藏" else "收藏"
        // Red when favorited and grey otherwise; the Long literals are converted to Int ARGB
        // colors.
        findViewById<TextView>(R.id.o0)?.setTextColor((if (isFavorite) 0xFFFF2D2D else 0xFFA3A3A3).toInt())
    }

    /**
     * Stores and pauses the player and shows the cover until a playing status hides it. Attaching
     * is posted to the container so it runs on a later main-thread pass; when the page is hidden,
     * the player is stored but not attached.
     */
    fun bindVideoPlayer(videoView: HiveVideoPlayer) {
        videoPlayer = videoView
        videoPlayer!!.pause()
        videoPlayer!!.setOnPlayerStatusListener(this)
        findViewById<FrameLayout>(R.id.L0)?.let {
            it.setOnClickListener { v -> onVideoLayoutClick(v) }
        }
        findViewById<PreviewSeekBar>(R.id.U)?.setState(PreviewSeekBar.State.Loading)
        findViewById<ImageView>(R.id.v)?.let {
            it.setVisibleOrInvisible(true)
        }
        if (isPageVisible()) {
            findViewById<FrameLayout>(R.id.L0)?.let {
                it.post {
                    attachVideoView(videoView)
                }
            }
        }
    }

    private fun onFavoriteClick(view: View) {
        AnimUtils.playClickAnim(view)
        toggleFavorite()
    }

    private fun getVideoPlayer(): HiveVideoPlayer? {
        return videoPlayer
    }

    /**
     * Removes the player view from any earlier parent first, since an Android view can have only
     * one parent. Then, on a post, it configures danmu, sets the first video's path and replays
     * the player's current status, so the card's UI matches a player that may already be prepared.
     */
    private fun attachVideoView(videoView: HiveVideoPlayer) {
        playing = true
        videoView.removeFromParent()
        var layoutParams = FrameLayout.LayoutParams(realWidth, realHeight)
        findViewById<FrameLayout>(R.id.L0)?.let {
            it.addView(videoView, layoutParams)
        }
        videoView.post {
            // Danmu are kept per drama (movieId) and video (movieKey).
            ComponentManager.getInstance().getProvider(IDanmuManagerProvider::class.java)?.config?.let { it.movieId = mDramaBean.id; it.movieKey = mDramaBean.videos?.get(0)?.path }
            videoView.setVideoPath(mDramaBean.videos?.get(0)?.path)
            DLog.d("******************************************")
            DLog.e("播放链接:  ", mDramaBean.videos?.get(0)?.path)
            DLog.d("******************************************")
            // The status read right after setVideoPath is handled as if it had come through
            // onStatusChanged.
            getVideoPlayer()?.player?.let {
                val status = it.currentStatus
                handlePlayerStatus(status)
            }
        }
    }

    /**
     * Needs a logged-in user, otherwise it shows a toast and returns. The icon's selected state
     * chooses between add and delete, so it must stay in step with the bean.
     */
    private fun toggleFavorite() {
        if (!UserProvider.getInstance().isLogin()) {
            CommonToast.show("请登录后再操作！")
            return
        }
        if (!findViewById<ImageView>(R.id.t)!!.isSelected) {
            CommApiService.getDataApi().addFavorite("${mDramaBean.id}").subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OnHttpStateListener<BaseResult<String>>() {
                    override fun onSuccess(result: BaseResult<String>?) {
                        userFavoriteId = result?.data
                        findViewById<ImageView>(R.id.t)!!.isSelected = true
                        // Replaces the favorite list with one local entry whose id is the response
                        // parsed as an Int, falling back to mDramaBean.favoriteId; "123" gives
                        // 123, and "abc" gives favoriteId.
                        mDramaBean.userFavorite = arrayListOf<DramaUserFavoriteBean>().apply {
                            add(DramaUserFavoriteBean().apply {
                                userId = UserProvider.getInstance().user.userId
                                id = result?.data?.toIntOrNull() ?: mDramaBean.favoriteId
                                dramaId = mDramaBean.id
                            })
                        }
                        updateFavoriteState()
                    }
                })
        } else {
            // Deletion uses userFavoriteId, from bindData or from the last add response.
            CommApiService.getDataApi().deleteFavorite("$userFavoriteId").subscribeOn(
                Schedulers.io()
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : OnHttpStateListener<Any>() {
                    override fun onSuccess(o: Any?) {
                        findViewById<ImageView>(R.id.t)!!.isSelected = false
                        // Clearing the list makes updateFavoriteState report not favorited.
                        mDramaBean.userFavorite?.clear()
                        updateFavoriteState()
                    }
                })
        }

    }

    private fun onVideoLayoutClick(v: View) {
        togglePlayPause()
    }

    /**
     * Shows the play icon when pausing and hides it when resuming; with no player bound, it still
     * flips playing and the icon.
     */
    fun togglePlayPause() {
        if (playing) {
            findViewById<ImageView>(R.id.u)?.let {
                it.setVisibleOrInvisible(true)
            }
            videoPlayer?.pause()
        } else {
            findViewById<ImageView>(R.id.u)?.let {
                it.setVisibleOrInvisible(false)
            }
            videoPlayer?.resume()
        }
        playing = !playing
    }

    /**
     * Preloads the cover into Glide's disk cache at low priority, skipping the memory cache, so a
     * later load of the same path can be served from disk.
     */
    fun loadCover() {
        GlideApp.with(context)
            .load(mDramaBean.coverImage.thumbnailPath)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.LOW)
            .preload()
    }

    fun showCover() {
        findViewById<ImageView>(R.id.v)?.let {
            it.setVisibleOrInvisible(true)
        }
    }

    /**
     * After the shared handling, status 5 starts the player again, but only while the page is
     * visible.
     */
    override fun onStatusChanged(status: Int, `object`: Any?) {
        handlePlayerStatus(status)
        if (status == 5 && isPageVisible()) {
            videoPlayer?.startPlayback()
        }
    }

    /**
     * Status 2 sets the seek bar to Playing and, when the page is visible, starts playback and
     * hides the cover after 500 ms. Statuses 3 and 5 mark playing and hide the cover after 300 ms.
     * Any other code changes only the play icon.
     */
    private fun handlePlayerStatus(status: Int) {
        when (status) {
            2 -> {
                findViewById<PreviewSeekBar>(R.id.U)?.setState(PreviewSeekBar.State.Playing)
                if (isPageVisible()) {
                    videoPlayer?.startPlayback()
                    playing = true
                    postDelayed({
                        findViewById<ImageView>(R.id.v)?.let {
                            it.setVisibleOrInvisible(false)
                        }
                    }, 500)
                }
            }
            3, 5 -> {
                playing = true
                postDelayed({
                    findViewById<ImageView>(R.id.v)?.let {
                        it.setVisibleOrInvisible(false)
                    }
                }, 300)
            }
            // status 4: playback stopped, the play button is shown below
            4 -> {
                // Cleared so the next tap resumes rather than pauses.
                playing = false
                postDelayed({
                    findViewById<ImageView>(R.id.v)?.let {
                        it.setVisibleOrInvisible(false)
                    }
                }, 300)
            }
        }
        // The play icon shows only for status 4 and is hidden for every other code, including the
        // ones the when ignores.
        findViewById<ImageView>(R.id.u)?.let {
            it.setVisibleOrInvisible(status == 4)
        }
    }
}
