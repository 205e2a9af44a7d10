/*
 * A frame holding one center-cropped image that fills it, used as the floating preview.
 * setForcedSize stores a size, and onMeasure imposes it on each dimension that is positive.
 */
package com.galvivo.views.seekbar.impl

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.galvivo.views.R

/**
 * 视频预览视图, 作为悬浮布局, 悬于主布局之上.
 */
class VideoPreviewFloatView(context: Context) : FrameLayout(context) {

    init {
        // The preview picture, filled by setPreviewBitmap.
        addView(ImageView(context).apply {
            id = R.id.i
            scaleType = ImageView.ScaleType.CENTER_CROP
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    val layoutView: View? = null

    /**
     * 0 means not forced, so the parent's measure spec is used for that dimension.
     */
    private var forcedWidth: Int = 0
    private var forcedHeight: Int = 0

    fun setPreviewBitmap(bmp: Bitmap) {
        findViewById<ImageView>(R.id.i)?.setImageBitmap(bmp)
    }

    fun setForcedSize(width: Int, height: Int) {
        forcedWidth = width
        forcedHeight = height
    }

    /**
     * Each dimension is decided on its own: setForcedSize(142, 80) measures exactly 142x80, while
     * setForcedSize(0, 80) fixes only the height and keeps the parent's width spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSpec: Int
        val heightSpec: Int
        if (forcedWidth > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(forcedWidth, View.MeasureSpec.EXACTLY)
        } else {
            widthSpec = widthMeasureSpec
        }
        if (forcedHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(forcedHeight, View.MeasureSpec.EXACTLY)
        } else {
            heightSpec = heightMeasureSpec
        }
        super.onMeasure(widthSpec, heightSpec)
    }

}
