/*
 * Hosts the detail list player fragment declared in the layout, passing it the movieId and
 * optional videoId received through the launching Intent. The static start helpers build that
 * Intent; startWithRecord looks up the saved record for the movie so the last recorded video id is
 * passed on. The status bar is styled through ImmersionBar, created in initSystemBar and released
 * in onDestroy.
 */
package com.galvivo.module

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import com.galvivo.base.BaseFragmentActivity
import com.galvivo.db.service.VideoRecordService
import com.galvivo.utils.bar.ImmersionBar
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.video.R

class ActivityDetailPlayer : BaseFragmentActivity() {
    private lateinit var detailListPlayer: FragmentDetailListPlayer
    private var mImmersionBar: ImmersionBar? = null

    companion object {
        @JvmStatic
        fun start(context: Context, movieId: Int, videoId: String? = null) {
            val intent = Intent(context, ActivityDetailPlayer::class.java)
            intent.putExtra("movieId", movieId)
            intent.putExtra("videoId", videoId)
            IntentUtils.startActivity(context, intent)
        }

        @JvmStatic
        fun startWithRecord(context: Context, movieId: Int) {
            // When no record exists the video id is null, and start passes that null on.
            start(context, movieId, VideoRecordService.getRecordById(movieId)?.videoId)
        }
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        detailListPlayer = supportFragmentManager.findFragmentById(R.id.fragment_detail_player) as FragmentDetailListPlayer
        val bundle = Bundle()
        // A missing intent or extra yields -1 as the movie id.
        bundle.putInt("movieId", intent?.getIntExtra("movieId", -1) ?: -1)
        bundle.putString("videoId", intent?.getStringExtra("videoId"))
        detailListPlayer.arguments = bundle
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener { finish() }
    }

    override fun isSupportStatusBarCompat(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_detail_player
    }

    override fun initSystemBar(context: Context) {
        // The base setup runs first, then ImmersionBar turns off the dark status-bar font.
        super.initSystemBar(context)
        mImmersionBar = ImmersionBar.with(this)
        mImmersionBar?.statusBarDarkFont(false)
        mImmersionBar?.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        mImmersionBar?.destroy()
    }


}
