/*
 * Supplies seek-preview frames decoded from the video with MediaMetadataRetriever. Each request
 * records the previous and new position and restarts a 100 ms timer, so only the last of rapid
 * requests is handled. The handler decodes in a coroutine on Dispatchers.Default and hands the
 * frame to the listener on the main thread. The retriever's data source is set again only when the
 * URL changes, so repeated frames from one video reuse it.
 */
package com.galvivo.views.seekbar.impl

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Message
import android.text.TextUtils

import com.galvivo.utils.debug.DLog
import com.galvivo.views.seekbar.IPreviewImageProvider
import com.galvivo.views.seekbar.VideoInfoData
import com.galvivo.utils.WorkHandler

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DefaultPreviewLocalImageProvider : IPreviewImageProvider, WorkHandler.IWorkHandler {
    /**
     * -1 marks that no position has been requested yet.
     */
    private var position = -1f
    private var lastPosition = -1f
    private var listener: IPreviewImageProvider.OnRetrieveListener? = null

    private var retriever = MediaMetadataRetriever()
    private val workHandler = WorkHandler(this)
    /**
     * The video to take frames from; requests are ignored until it is set.
     */
    var videoInfo: VideoInfoData? = null
    private var currentUrl: String? = null

    override fun requestPreview(position: Float, listener: IPreviewImageProvider.OnRetrieveListener) {
        this.lastPosition = this.position
        this.position = position
        this.listener = listener
        workHandler.removeMessages(0)
        workHandler.sendEmptyMessageDelayed(0, 100L)
    }

    @Suppress("Deprecation", "Deprecated")
    override fun handleMessage(msg: Message) {
        GlobalScope.launch(Dispatchers.Default) {
            try {
                val videoInfo = videoInfo ?: return@launch
                val position = position
                if (TextUtils.isEmpty(videoInfo.videoUrl)) {
                    return@launch
                }
                DLog.e("DefaultPreviewLocalImageProvider", "videoInfo.url=${videoInfo.videoUrl}")

                // Skips the work when the latest request repeats the position before it.
                if (lastPosition == position) {
                    return@launch
                }
                if (currentUrl != videoInfo.videoUrl) {
                    currentUrl = videoInfo.videoUrl
                    retriever.setDataSource(videoInfo.videoUrl, hashMapOf())
                }
                // Duration in ms times the fraction times 1000 gives microseconds, as
                // getFrameAtTime expects: 10000 ms at 0.25 gives 2,500,000. OPTION_CLOSEST asks
                // for the nearest frame, not only a sync frame.
                val frameAtTime: Bitmap? = retriever.getFrameAtTime(
                    ((videoInfo.duration * this@DefaultPreviewLocalImageProvider.position) * 1000).toLong(), MediaMetadataRetriever.OPTION_CLOSEST
                )
                withContext(Dispatchers.Main) {
                    frameAtTime?.run {
                        listener?.onRetrieve(this)
                    }
                }

            } catch (ignore: RuntimeException) {
                // A RuntimeException from setDataSource or getFrameAtTime is printed and
                // swallowed; the listener then gets nothing.
                ignore.printStackTrace()
            }
        }
    }

    @Throws(IOException::class)
    override fun release() {
        // The retriever is released before pending messages are removed.
        retriever.release()
        workHandler.removeMessages(0)
    }
}
