/*
 * Hooks for linking seek bar tracking to a preview: start, stop, update by fraction, and release.
 */
package com.galvivo.views.seekbar

/**
 * Ties a seek bar's tracking to a preview picture.
 */
abstract class AbsPreviewSeekBarGlue {
    abstract fun onStartTracking(progress: Float)

    abstract fun onStopTracking(progress: Float)

    abstract fun updatePreview(onProgress: Float)

    abstract fun release()
}
