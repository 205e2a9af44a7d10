/*
 * Shows a floating preview while the seek bar is dragged: tracking start loads a frame, tracking
 * stop dismisses it. updatePreview sizes the preview from the video's aspect ratio and places it
 * centered near the bottom of the content area. If the width is still unknown, it first reads the
 * size on a background coroutine and finishes on the main thread. previewShowing is shared by
 * these paths, so a late result is dropped after tracking stops.
 */
package com.galvivo.views.seekbar.impl

import android.app.Activity
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.view.View
import com.galvivo.utils.debug.DLog
import com.galvivo.views.seekbar.AbsPreviewSeekBarGlue
import com.galvivo.views.seekbar.IPreviewImageProvider
import com.galvivo.views.seekbar.IPreviewViewProvider
import com.galvivo.views.seekbar.VideoInfoData
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * 预览视图水平居中于内容区域, 底端距内容区域底部 200 * 预览比例.<br></br>
 *
 *
 * 此进度条Glue采用如下具体实现:<br></br>
 *
 *
 *  1. 预览图片的加载采用 [IPreviewImageProvider]<br></br>
 *  1. 预览图片的显示采用 [IPreviewViewProvider]<br></br>
 *  1. 初始化`视频信息数据`[VideoInfoData]的获取, 采用异步接口[retrieveVideoInfo]<br></br>
 *
 */
open class DefaultPreviewSeekBarGlue(
    /**Activity, 用于视图操作所需.*/
    private val activity: Activity,
    private val videoInfo: VideoInfoData,//视频信息
    /**用于展示预览视图.*/
    private val viewProvider: IPreviewViewProvider,
    /**预览图片的来源.*/
    private val imageProvider: IPreviewImageProvider
) : AbsPreviewSeekBarGlue() {

    /**
     * True between a show and a dismiss; the metadata callback in updatePreview checks it so a
     * result arriving after onStopTracking does not reopen the preview.
     */
    private var previewShowing: Boolean = false

    /**
     * 预览比例缩放
     */
    private var previewScale: Int = 1

    override fun onStartTracking(progress: Float) {
        viewProvider.loadPreview(progress)
        previewShowing = true
    }

    override fun onStopTracking(progress: Float) {
        viewProvider.dismiss()
        previewShowing = false
    }

    /**
     * On the IO dispatcher, releases any earlier retriever and opens the url with an empty header
     * map; a missing or non-numeric width or height is stored in videoInfo as 0, then the callback
     * runs on the main thread. On a RuntimeException the trace is printed and the callback is not
     * invoked.
     */
    private fun retrieveVideoInfo(url: String, callback: (VideoInfoData?) -> Unit) {
        infoCallback = callback

        DLog.e("DefaultPreviewSeekBarGlue", "videoInfo.url=" + url)
        GlobalScope.launch(Dispatchers.IO) {
            try {
                retriever?.release()
                retriever = MediaMetadataRetriever()

                retriever?.setDataSource(url, HashMap<String, String>())
                val width = retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull()
                val height = retriever?.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull()
                videoInfo.videoWidth = width ?: 0
                videoInfo.videoHeight = height ?: 0

                withContext(Dispatchers.Main) {
                    infoCallback?.invoke(videoInfo)
                }
            } catch (e1: RuntimeException) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * 调整后的大小
     * @return Pair(with, height)
     */
    private fun calculatePreviewSize(): Pair<Int, Int> {

        // Landscape gets a fixed height of 80 times the scale, portrait or square 140, and the
        // width follows the aspect ratio, truncated. At scale 1, 1920x1080 gives 142x80, 1080x1920
        // gives 78x140, and 100x100 gives 140x140.
        val aWidth: Int
        val aHeight: Int
        if (videoInfo.videoWidth > videoInfo.videoHeight) {
            aWidth = (80 * previewScale * (videoInfo.videoWidth.toFloat() / videoInfo.videoHeight)).toInt()
            aHeight = (80 * previewScale)
        } else {
            aHeight = (140 * previewScale)
            aWidth = (140 * previewScale * (videoInfo.videoWidth.toFloat() / videoInfo.videoHeight)).toInt()
        }

        return Pair(aWidth, aHeight)
    }

    override fun updatePreview(onProgress: Float) {
        viewProvider.setImageProvider(imageProvider)
        if (videoInfo != null && videoInfo.videoWidth > 0) {
            val (aWidth, aHeight) = calculatePreviewSize()
            viewProvider.setSize(aWidth, aHeight)
            val point = computePreviewPosition(aWidth, aHeight)
            viewProvider.showAt(point.x, point.y)
            viewProvider.loadPreview(onProgress)
            previewShowing = true
        } else if (videoInfo.videoWidth == 0) {
            previewShowing = true
            retrieveVideoInfo(videoInfo.videoUrl) {
                if (!previewShowing) return@retrieveVideoInfo
                val (aWidth, aHeight) = calculatePreviewSize()
                viewProvider.setSize(aWidth, aHeight)
                val point = computePreviewPosition(aWidth, aHeight)
                viewProvider.showAt(point.x, point.y)
                viewProvider.loadPreview(onProgress)
            }
        } else {
            // Only a negative width reaches here; the preview falls back to a square of 140 times
            // the scale.
            viewProvider.setSize(140 * previewScale, 140 * previewScale)
            val point = computePreviewPosition(140 * previewScale, 140 * previewScale)
            viewProvider.showAt(point.x, point.y)
            viewProvider.loadPreview(onProgress)
            previewShowing = true
        }
    }


    /**[MediaMetadataRetriever], 用于获取视频宽高*/
    private var retriever: MediaMetadataRetriever? = null

    /**
     * Kept in a field so release can drop it, leaving a pending retrieval nothing to invoke.
     */
    private var infoCallback: ((VideoInfoData?) -> Unit)? = null

    @Throws(IOException::class)
    override fun release() {
        retriever?.release()
        infoCallback = null

        viewProvider.dismiss()
        imageProvider.release()
    }

    /**
     * @param clipWidth 裁切后的宽度
     * @param clipHeight 裁切后的高度
     * @return 预览视图在屏幕的位置
     */
    open fun computePreviewPosition(clipWidth: Int, clipHeight: Int): Point {
        val content = activity.findViewById<View>(android.R.id.content)!!
        // With content 1080x2000 and a 142x80 clip, x = 540 - 71 = 469 and y = 2000 - 200 - 80 =
        // 1720; measured sizes are 0 before the content is measured.
        val x = content.measuredWidth / 2 - clipWidth / 2
        val y = content.measuredHeight - 200 * previewScale - clipHeight
        return Point(x, y)
    }

}
