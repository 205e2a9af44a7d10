/*
 * Base for the seek bar's drawers. PreviewSeekBar sets their bounds whenever its size changes and
 * calls draw from its onDraw with the current fraction.
 */
package com.galvivo.views.seekbar

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.RectF

/**
 * Draws the seek bar inside the bounds PreviewSeekBar gives it.
 */
abstract class AbsPreviewSeekBarDrawer {
    private val rect = RectF()

    fun getDensity(): Float = Resources.getSystem().displayMetrics.density

    /**
     * Returns the live rectangle, not a copy.
     */
    fun getBounds(): RectF = rect

    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        rect.set(left, top, right, bottom)
    }

    /**
     * @param progress played fraction, 0..1
     */
    abstract fun draw(canvas: Canvas, progress: Float, segments: List<PreviewSegmentData>)
}
