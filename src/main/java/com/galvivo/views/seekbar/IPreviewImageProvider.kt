/*
 * Fetches the preview bitmap for a position and hands it back through OnRetrieveListener instead
 * of a return value.
 */
package com.galvivo.views.seekbar

import android.graphics.Bitmap

/**
 * Supplies the preview picture for a position (fraction of the duration).
 */
interface IPreviewImageProvider {
    fun requestPreview(position: Float, listener: OnRetrieveListener)

    fun release()

    interface OnRetrieveListener {
        fun onRetrieve(bmp: Bitmap)
    }
}
