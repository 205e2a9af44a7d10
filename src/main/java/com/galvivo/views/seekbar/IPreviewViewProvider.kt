/*
 * Controls the on-screen preview: its position, its size, which fraction to load, its image
 * provider, and dismissal.
 */
package com.galvivo.views.seekbar

/**
 * Shows the preview picture on screen.
 */
interface IPreviewViewProvider {
    fun showAt(x: Int, y: Int)

    fun setSize(width: Int, height: Int)

    fun loadPreview(progress: Float)

    fun setImageProvider(previewImageProvider: IPreviewImageProvider)

    fun dismiss()
}
