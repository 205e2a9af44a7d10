/*
 * Supplies seek-preview images from sprites via SpriteImageManager. Each request stores the
 * position and listener, drops any pending message and schedules a new one 10 ms later, so rapid
 * requests collapse into the last. The handler turns the fractional position into a whole second
 * and passes non-null bitmaps to the listener.
 */
package com.galvivo.views.seekbar.impl

import android.os.Message

import com.galvivo.views.seekbar.IPreviewImageProvider
import com.galvivo.views.seekbar.sprite.SpriteImageManager
import com.galvivo.utils.WorkHandler

class DefaultPreviewImageProvider : IPreviewImageProvider, WorkHandler.IWorkHandler {

    private var listener : IPreviewImageProvider.OnRetrieveListener?= null

    private var position = 0f
    /**
     * The video's duration in ms, which turns a position into a second of the sprites.
     */
    var duration = 0L
    internal val spriteImageManager: SpriteImageManager =
        SpriteImageManager()

    private val workHandler = WorkHandler(this)

    override fun requestPreview(position: Float, listener: IPreviewImageProvider.OnRetrieveListener) {
        this.position = position
        this.listener = listener
        workHandler.removeMessages(0)
        workHandler.sendEmptyMessageDelayed(0, 10L)
    }

    override fun handleMessage(msg: Message) {
        // Position 0.5 with duration 120000 ms gives second 60.
        spriteImageManager.loadImage(((position * duration) / 1000).toInt()) { bitmap ->
            bitmap?.run {
                listener?.onRetrieve(bitmap)
            }
        }
    }

    override fun release() {
        spriteImageManager.release()
    }
}
