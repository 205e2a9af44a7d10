/*
 * Renders one full-page drama card in a vertical player list. bindData reads a Pair of a DramaBean
 * and its video list, then shows the cover, name, title and follow state. Later,
 * ensureAddVideoView moves a shared HiveVideoPlayer into this card. The card sizes itself from the
 * FragmentDetailListPlayer found in the hosting FragmentActivity, so it must live in such an
 * activity while that fragment is attached. Playback starts only when
 * CommonVipControl.canPlayVideo allows the first video; otherwise a purchase is offered, and on
 * success preparation runs again.
 */
package com.galvivo.card

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.anim.AnimUtils
import com.galvivo.db.service.VideoFollowService
import com.galvivo.extension.removeFromParent
import com.galvivo.extension.setVisibleOrInvisible
import com.galvivo.module.FragmentDetailListPlayer
import com.galvivo.net.data.DramaBean
import com.galvivo.net.data.DramaVideosBean
import com.galvivo.net.image.GlideApp
import com.galvivo.pay.ActivityPay
import com.galvivo.player.HiveVideoPlayer
import com.galvivo.player.PlayerAdapter
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.provider.IDanmuManagerProvider
import com.galvivo.utils.CommonVipControl
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.ShareUtils
import com.galvivo.utils.debug.DLog
import com.galvivo.video.R
import com.galvivo.views.SampleDialog
import com.galvivo.views.VideoMaskView
import com.galvivo.views.VideoMenuDialog
import com.galvivo.views.seekbar.OnSeekBarStateListener
import com.galvivo.views.seekbar.PreviewSeekBar
import com.galvivo.views.seekbar.PreviewSeekBar.Action
import com.galvivo.views.seekbar.PreviewSeekBar.State
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.TextDrawableView

/**
 * Registers itself as the player status listener in ensureAddVideoView, so onStatusChanged fires
 * only after a player has been attached.
 */
class SnapMovieVideoCardImpl(context: Context?) :
    AbsCardItemView(context), PlayerAdapter.OnPlayerStatusListener {
    /**
     * Set only by ensureAddVideoView and null until then, so seek, pause, resume and start calls
     * do nothing before a player arrives.
     */
    private var videoPlayer: HiveVideoPlayer? = null
    var mCardItemData: CardItemData? = null
    var mDramaBean: DramaBean? = null
    var mVideoBeans: List<DramaVideosBean>? = null
    /**
     * Starts true and is set true again on each attach. togglePlayback reads it to choose between
     * pause and resume, and status 4 sets it false.
     */
    private var isPlaying = true
    private val realHeight: Int
        /**
         * Two pixels shorter than the fragment page height; for example, 1920 gives 1918. Throws
         * if no FragmentDetailListPlayer is found, because of the !!.
         */
        private get() = fragment!!.pageHeight - 2
    private val realWidth: Int
        private get() = fragment!!.pageWidth
    /**
     * Searches the activity's attached fragments in order and returns the first
     * FragmentDetailListPlayer, or null; the cast throws if the context is not a FragmentActivity.
     */
    private val fragment: FragmentDetailListPlayer?
        private get() {
            val fragments: List<Fragment> =
                (context as FragmentActivity).supportFragmentManager.fragments
            for (fragment in fragments) {
                if (fragment is FragmentDetailListPlayer) {
                    return fragment
                }
            }
            return null
        }

    /**
     * Status 5 refreshes the UI the same way as status 3, and then also asks the player to start,
     * still gated by the unlock check.
     */
    override fun onStatusChanged(status: Int, playInfo: Any?) {
        updatePlayState(status)
        if (status == 5) {
            playIfUnlocked()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.L
    }

    /**
     * Expects itemData.data to be a Pair of a DramaBean and its videos; a null itemData or a
     * different payload type throws. Only the first video is used for the cover, the title and the
     * purchase checks.
     */
    override fun bindData(itemData: CardItemData?) {
        mCardItemData = itemData
        val data: Pair<DramaBean, List<DramaVideosBean>> =
            itemData!!.data as Pair<DramaBean, List<DramaVideosBean>>
        mDramaBean = data.first;
        mVideoBeans = data.second;
        val videoPath: String? = mVideoBeans?.firstOrNull()?.path
        // Loads the first video's path into the cover image, center-cropped; with an empty list
        // the path is null.
        GlideApp.with(getContext()).load(videoPath).centerCrop().into(
            DrawableImageViewTarget(
                findViewById<ImageView>(
                    R.id.v
                )
            )
        )
        val name: String? = mDramaBean?.name
        findViewById<TextView?>(R.id.f0)?.setText(name)
        val text: String? = mVideoBeans?.firstOrNull()?.titleOld
        findViewById<TextDrawableView?>(R.id.Z)?.setText(text)
        // Must run after mDramaBean is set, because updateFollowButton dereferences it with !!.
        updateFollowButton()

        //查看是否是已经解锁
        updateLoadingState()
    }

    override fun initView(view: View?) {
        // Sizes the player frame from the fragment page, so the fragment must already be attached
        // when the view is initialised.
        val params: RelativeLayout.LayoutParams =
            findViewById<FrameLayout>(R.id.B)!!.getLayoutParams() as RelativeLayout.LayoutParams
        params.width = realWidth
        params.height = realHeight
        findViewById<FrameLayout>(R.id.B)!!.setLayoutParams(params)
        findViewById<PreviewSeekBar?>(R.id.U)?.setGlobalTouchEnable(true)
        findViewById<PreviewSeekBar?>(R.id.U)?.setState(State.Loading)
        findViewById<PreviewSeekBar?>(R.id.U)?.setOnStatusChangedListener(object : OnSeekBarStateListener {
            // When the user releases the bar, the 0..1 position is scaled by the duration, so 0.25
            // of 120000 seeks to 30000; playback then restarts if the video is unlocked.
            public override fun onActionChanged(action: Action, position: Float) {
                if (action == Action.FinishTracking) {
                    val adapter = videoPlayer?.playerAdapter
                    if (adapter != null) {
                        videoPlayer?.seekTo((position * adapter.currentPlayDuration).toInt())
                        playIfUnlocked()
                    }
                    // The bar is set to Playing even when no player is attached.
                    findViewById<PreviewSeekBar?>(R.id.U)?.setState(State.Playing)
                }
            }

            // Polled by the bar for its position; with progress 30000 and duration 120000 it
            // returns 0.25.
            override fun getCurrentProgress(): Float {
                val adapter = videoPlayer?.playerAdapter
                if (adapter != null && adapter.currentPlayDuration > 0) {
                    // Gives a 0..1 fraction for the bar; 0 until the duration is known.
                    return adapter.currentPlayProgress.toFloat() / adapter.currentPlayDuration
                }
                return 0f;
            }
        })

        // The name, the title and a third text view all open the same menu.
        findViewById<TextView?>(R.id.f0)?.setOnClickListener{
            showMenu()
        };
        findViewById<TextDrawableView?>(R.id.Z)?.setOnClickListener{
            showMenu()
        }
        findViewById<TextDrawableView?>(R.id.b0)?.setOnClickListener{
            showMenu()
        }

        //点击追剧
        findViewById<TextDrawableView?>(R.id.a0)?.setOnClickListener{
            AnimUtils.playClickAnim(it)
            toggleFollow()
        };
        //点击分享按钮
        findViewById<TextDrawableView?>(R.id.d0)?.setOnClickListener{
            AnimUtils.playClickAnim(it)
            ShareUtils.with(context).shareText(
                "我正在使用\"" + GlobalApp.getString(
                    R.string.a
                ).toString() + "\"APP，下载地址:https://play.google.com/store/apps/details?id=" + GlobalApp.getPackageName()
            );

        }
        //点击遮罩重新绑定播放器
        findViewById<VideoMaskView?>(R.id.p)?.setOnClickListener{
            // Re-runs the full attach sequence with the current player, including the unlock check
            // and the purchase offer.
            videoPlayer?.let { ensureAddVideoView(it) };
        };
    }

    /**
     * Compares the balance with the price for type 3. Too few coins opens the pay screen;
     * otherwise a confirm dialog is shown. onSuccess runs only after the confirm button and a
     * successful consume call, so cancelling or an error leaves the card locked.
     */
    private fun tryConsumeCountAndPoints(onSuccess: () -> Unit) {
        val needCoin = CommonVipControl.getConsumePrice(3)
        val myCoin = CommonVipControl.getUserLevel()

        if (myCoin < needCoin) {
            ActivityPay.start(context)
        } else {
            SampleDialog(context).apply {
                setTitleText("是否购买？")
                viewHolder.messageView.gravity = Gravity.LEFT
                setMessageText(String.format("您目前账户剩余金币%d个，将消耗%d个金币", myCoin, needCoin))
                setOnButtonClickListener { right ->
                    if (right) {
                        if (myCoin < needCoin) {
                            CommonToast.show("金币不够啦,去买点吧")
                            dismiss()
                            return@setOnButtonClickListener
                        }
                        CommonToast.show("正在购买中…")
                        // On success, the purchase is recorded against the drama id and the first
                        // video title at the current price, and then the caller's callback runs.
                        CommonVipControl.consumePoints(3,  object  : CommonVipControl.OnConsumeListener {

                            public override fun onConsumeSuccess() {
                                CommonToast.show("购买成功！")
                                val channelId = mDramaBean?.id?.toString()
                                val videoTitle = mVideoBeans?.firstOrNull()?.title
                                CommonVipControl.savePurchase(channelId, videoTitle, CommonVipControl.getConsumePrice(3))
                                onSuccess()
                            }

                            override fun onConsumeError(msg: String?) {
                                CommonToast.show("购买失败！")
                            }
                        })
                    }
                    // Dismisses the dialog for either button, right after the consume call has
                    // been started.
                    dismiss()
                }
            }.show()
        }
    }

    /**
     * Adds a follow record, with the first video path and zero values, when none exists; otherwise
     * removes the record. The button is then redrawn from storage.
     */
    private fun toggleFollow() {
        val bean = mDramaBean
        if (bean != null) {
            if (VideoFollowService.getFollowById(bean.id) == null) {
                val videoPath: String? = mVideoBeans?.firstOrNull()?.path
                VideoFollowService.saveFollow(bean, videoPath, 0f, 0f)
                CommonToast.showToast("追剧成功！");
            } else {
                VideoFollowService.removeById(bean.id)
            }
        }
        updateFollowButton()
    }

    /**
     * Reads the stored follow record rather than local state, so the tint, selected state and text
     * all switch on whether a record exists.
     */
    private fun updateFollowButton() {
        val dramaBean = mDramaBean!!
        val follow = VideoFollowService.getFollowById(dramaBean.id)
        val tint: Int = context.getResources().getColor(if (follow == null) R.color.e else R.color.g)
        findViewById<TextDrawableView>(R.id.a0)!!.setDrawableColor(tint)
        findViewById<TextDrawableView>(R.id.a0)!!.setSelected(follow != null)
        findViewById<TextDrawableView>(R.id.a0)!!.setTextColor(tint)
        findViewById<TextDrawableView>(R.id.a0)!!.setText(if (follow == null) "追剧" else "已追")
    }

    /**
     * Picking a video reports it to the list through notifyItemAction with code 100 and closes the
     * dialog.
     */
    private fun showMenu() {
        VideoMenuDialog.show(
           context as Activity, mDramaBean!!, mVideoBeans!!
        ) { dialog, videoBean ->
            notifyItemAction(100, videoBean);
            dialog.dismiss()
        };
    }

    /**
     * When unlocked, the seek bar shows Loading, the cover is shown and the mask is hidden. When
     * locked, the bar shows Playing and both the cover and the mask are shown, so a tap on the
     * mask re-runs the attach.
     */
    private fun updateLoadingState() {
        if (canWatch()) {
            findViewById<PreviewSeekBar?>(R.id.U)?.setState(State.Loading)
            findViewById<ImageView?>(R.id.v)?.let { it.setVisibleOrInvisible(true)}
            findViewById<VideoMaskView?>(R.id.p)?.let { it.setVisibleOrInvisible(false)}
        } else {
            findViewById<PreviewSeekBar?>(R.id.U)?.setState(State.Playing)
            findViewById<ImageView?>(R.id.v)?.let { it.setVisibleOrInvisible(true)}
            findViewById<VideoMaskView?>(R.id.p)?.let { it.setVisibleOrInvisible(true)}
        }
    }

    /**
     * Statuses 2, 3 and 5 mark the card as playing and set the bar to Playing; status 2 also asks
     * the player to start. Statuses 2 through 5 hide the cover after 300 ms, and the icon R.id.u
     * shows only for status 4.
     */
    private fun updatePlayState(status:Int) {
        when (status) {
            2 -> {
                findViewById<PreviewSeekBar?>(R.id.U)?.setState(State.Playing)
                playIfUnlocked()
                isPlaying = true;
                postDelayed({ findViewById<ImageView?>(R.id.v)?.let { it.setVisibleOrInvisible(false) } }, 300)
            }
            3, 5 -> {
                isPlaying = true;
                findViewById<PreviewSeekBar?>(R.id.U)?.setState(State.Playing)
                postDelayed({ findViewById<ImageView?>(R.id.v)?.let { it.setVisibleOrInvisible(false) } }, 300)
            }
            4 -> {
                isPlaying = false
                postDelayed({ findViewById<ImageView?>(R.id.v)?.let { it.setVisibleOrInvisible(false) } }, 300)
            }
        }

        findViewById<ImageView?>(R.id.u)?.let { it.setVisibleOrInvisible(status == 4)}
    }

    /**
     * Single gate for all playback; it depends only on the drama and its first video.
     */
    private fun canWatch(): Boolean {
        return CommonVipControl.canPlayVideo(mDramaBean, mVideoBeans?.firstOrNull())
    }

    private fun playIfUnlocked() {
        if (canWatch()) {
            (videoPlayer)?.let {
                it.startPlayback()
            }
        }
    }

    /**
     * Order matters here. The UI is refreshed, the current playback paused and this card
     * registered as listener before the view is moved. The move itself is posted, so it happens
     * after this call returns.
     */
    fun ensureAddVideoView(videoView: HiveVideoPlayer) {
        updateFollowButton()
        updateLoadingState()
        videoPlayer = videoView
        pausePlayback()
        videoView.setOnPlayerStatusListener(this)
        findViewById<PreviewSeekBar?>(R.id.U)?.setState(State.Loading)
        findViewById<FrameLayout?>(R.id.L0)?.setOnClickListener { togglePlayback() }
        findViewById<FrameLayout?>(R.id.L0)?.post(Runnable {
            isPlaying = true;
            // Detaches the player from any previous parent before adding it here at page size.
            videoView.removeFromParent()
            val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(realWidth, realHeight)
            findViewById<FrameLayout?>(R.id.L0)?.addView(videoView, layoutParams)
            // When locked, the purchase flow is offered, and its callback prepares playback again
            // after unlocking. The call below still runs but does nothing while canWatch is false.
            if (!canWatch()) {
                tryConsumeCountAndPoints ({
                        updateLoadingState()
                        postPreparePlayback(videoView);
                    })
            }
            postPreparePlayback(videoView)
        })
    }

    private fun pausePlayback() {
        videoPlayer?.pause()
    }

    private fun resumePlayback() {
        if (canWatch()) {
            videoPlayer?.resume()
        }
    }

    /**
     * Flips isPlaying after acting. A tap while playing shows the icon and pauses; otherwise it
     * hides the icon and resumes, but a locked video stays paused.
     */
    fun togglePlayback() {
        if (isPlaying) {
            findViewById<ImageView?>(R.id.u)?.let { it.setVisibleOrInvisible(true) }
            pausePlayback()
        } else {
            findViewById<ImageView?>(R.id.u)?.let { it.setVisibleOrInvisible(false) }
            resumePlayback()
        }
        isPlaying = !isPlaying;
    }

    /**
     * Prepares on the player's queue only when unlocked, so a locked card never sets a video path.
     */
    private fun postPreparePlayback(player: HiveVideoPlayer) {
        if (canWatch()) {
            player.post (Runnable {
                   preparePlayback(player)
                });
        }
    }

    /**
     * Sets the danmu config to the drama id (or -1 when no drama is bound) and to the video path
     * before loading. Afterwards it applies the player's current status to the UI at once.
     */
    private fun preparePlayback(videoView: HiveVideoPlayer) {
        val path: String? = mVideoBeans?.firstOrNull()?.path;
        // Danmu are kept per drama (movieId) and video (movieKey).
        ComponentManager.getInstance().getProvider(IDanmuManagerProvider::class.java)?.config?.let { it.movieId = mDramaBean?.id ?: -1; it.movieKey = path }
        videoView.setVideoPath(path)
        DLog.d("******************************************")
        DLog.e("播放链接:  ", path)
        DLog.d("******************************************")
        videoPlayer?.player?.let { updatePlayState(it.currentStatus) }

    }

    /**
     * Warms the disk cache for the first video's cover at low priority, skipping the memory cache
     * and without showing it.
     */
    fun preloadCover() {
        val path: String? = mVideoBeans?.firstOrNull()?.path
        GlideApp.with(context).load(path).skipMemoryCache(true).diskCacheStrategy(
            DiskCacheStrategy.ALL
        ).priority(Priority.LOW).preload()
    }

    /**
     * Ignores the parent's specs and forces the exact page size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY)
        )
    }

    /**
     * Only shows the cover; nothing here hides it again until a status callback does.
     */
    fun showCover() {
        findViewById<ImageView?>(R.id.v)?.let { it.setVisibleOrInvisible(true) }
    }
}
