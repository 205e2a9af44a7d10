/*
 * Plays a given list of dramas full-screen, starting at a chosen index, instead of fetching a
 * feed. start stores the list and index in static companion fields, puts the title in the
 * arguments and opens the screen. parseData builds cards from that stored list, and doInitialize
 * fills the list, scrolls to the index, binds the player and starts playback. Refresh, load-more
 * and the request URL are all turned off.
 */
package com.galvivo.module

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.base.CommonFragmentActivity
import com.galvivo.net.data.DramaBean
import com.galvivo.video.R
import com.galvivo.views.StatefulLayout
import tv.danmaku.ijk.views.IjkSettings

/**
 * 视频播放
 */
class FragmentPlayer : FragmentPagePlayer() {

    override fun doInitialize() {
        super.doInitialize()
        IjkSettings.getInstance().setUsingMediaCodec(true)
        val textView = requireView().findViewById<TextView>(R.id.J0)
        textView?.text = arguments?.getString("title")

        val container = requireView().findViewById<LinearLayout>(R.id.z)
        container?.setOnClickListener { activity?.finish() }

        // This runs alongside the parent's delayed setup. The page size here is the raw measured
        // size, with no padding taken off.
        requireView().findViewById<StatefulLayout>(R.id.L)
            ?.postDelayed({
                // The screen may have closed within the delay.
                if (view == null) return@postDelayed
                pageWidth = requireView().findViewById<StatefulLayout>(R.id.L)!!.measuredWidth
                pageHeight = requireView().findViewById<StatefulLayout>(R.id.L)!!.measuredHeight
                // Fills the list from parseData without a network request.
                mListHelper.notifyData(true)
                requireView().findViewById<RecyclerView>(R.id.T)?.scrollToPosition(
                    sIndex
                )
                // Waits one more delay so the card at sIndex is laid out before it is looked up.
                // Without that card the bind would return early and nothing would play.
                requireView().findViewById<RecyclerView>(R.id.T)?.postDelayed({
                    if (view == null) return@postDelayed
                    setTargetVideoView(
                        requireView().findViewById<RecyclerView>(R.id.T)?.layoutManager,
                        sIndex
                    )
                    mVideoView?.startPlayback()
                }, 100)
            }, 100)
    }

    override fun parseData(resp: String?): List<CardItemData> {
        val list = mutableListOf<CardItemData>()
        if (sPlayList == null) {
            return list
        }
        for (i in sPlayList!!.indices) {
            val data = CardItemData(0, sPlayList!![i])
            // Each card is marked with extraData set to false.
            data.extraData = (false)
            list.add(data)
        }

        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.E
    }

    override fun isRefreshEnable(): Boolean {
        return false
    }

    override fun getRequestUrl(): Nothing? {
        return null
    }

    override fun fitSystemBar() {

    }

    override fun isStartRequest(): Boolean {
        return false
    }

    override fun isLoadMoreEnable(): Boolean {
        return false
    }

    companion object {

        /**
         * These fields are static, so every FragmentPlayer reads the list and index from the
         * latest start or setter call.
         */
        private var sPlayList: ArrayList<DramaBean>? = null
        private var sIndex: Int = 0

        fun setIndex(index: Int) {
            sIndex = index
        }

        fun setPlayList(list: ArrayList<DramaBean>?) {
            sPlayList = list
        }

        @JvmStatic
        fun start(
            context: Context, title: String,
            playList: ArrayList<DramaBean>,
            index: Int
        ) {
            val args = Bundle()
            args.putString("title", title)
            FragmentPlayer.setPlayList(playList)
            FragmentPlayer.setIndex(index)
            CommonFragmentActivity.start(context, FragmentPlayer::class.java, args)
        }
    }
}
