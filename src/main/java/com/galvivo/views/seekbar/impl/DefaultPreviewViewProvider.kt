/*
 * Puts the floating preview view into the activity's content view at a translated position and
 * fills it with bitmaps from the image provider. setSize forces the view's measured size, showAt
 * attaches it, loadPreview requests a bitmap, and dismiss detaches it.
 */
package com.galvivo.views.seekbar.impl

import android.app.Activity
import android.graphics.Bitmap
import android.view.ViewGroup
import com.galvivo.views.seekbar.IPreviewImageProvider
import com.galvivo.views.seekbar.IPreviewViewProvider

class DefaultPreviewViewProvider(
    private val activity: Activity,
    private val floatView: VideoPreviewFloatView
) : IPreviewViewProvider {

    private lateinit var previewImageProvider: IPreviewImageProvider

    /**
     * 从parent中移除自身
     */
    private fun removeFromParent() {
        if (floatView.parent != null) (floatView.parent as ViewGroup).removeView(floatView)
    }

    /**
     * 展示在x,y处
     */
    override fun showAt(x: Int, y: Int) {
        // Translation is applied before adding, so the view appears at x, y on its first layout;
        // if the content view is not found, nothing is added.
        val content = activity.findViewById<ViewGroup>(android.R.id.content)

        // 为了防止重复添加, 始终先移除
        removeFromParent()

        floatView.translationX = x.toFloat()
        floatView.translationY = y.toFloat()
        content?.addView(floatView)
    }

    override fun setSize(width: Int, height: Int) {
        floatView.setForcedSize(width, height)
        floatView.requestLayout()
    }

    /**
     * setImageProvider must run first, or reading the lateinit property throws; each delivered
     * bitmap replaces the shown one.
     */
    override fun loadPreview(progress: Float) {

        previewImageProvider.requestPreview(progress, object : IPreviewImageProvider.OnRetrieveListener {
            override fun onRetrieve(bmp: Bitmap) {
                floatView.setPreviewBitmap(bmp)
            }
        })
    }

    override fun setImageProvider(previewImageProvider: IPreviewImageProvider) {
        this.previewImageProvider = previewImageProvider
    }

    override fun dismiss() {
        removeFromParent()
    }

}
