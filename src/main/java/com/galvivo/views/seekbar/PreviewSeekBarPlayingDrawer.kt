/*
 * Draws the seek bar during playback as two thin lines across the vertical centre of getBounds().
 * The first spans the full width as a track. The second runs from the left edge to the progress
 * point. Segments are accepted but not used.
 */
package com.galvivo.views.seekbar

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

open class PreviewSeekBarPlayingDrawer : AbsPreviewSeekBarDrawer() {

    private val backgroundColor = 0x33B8BCF1
    private val progressColor = Color.WHITE

    /**
     * One unit scaled by getDensity(), shared by both paints.
     */
    private val strokeWidth: Float = 1f * getDensity()

    private var trackPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = backgroundColor
        strokeWidth = this@PreviewSeekBarPlayingDrawer.strokeWidth
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private val progressPaint: Paint = Paint().apply {
        style = Paint.Style.STROKE
        color = progressColor
        strokeWidth = this@PreviewSeekBarPlayingDrawer.strokeWidth
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private fun drawTrack(canvas: Canvas) {
        canvas.drawLine(getBounds().left, getBounds().centerY(), getBounds().right, getBounds().centerY(), trackPaint)
    }

    private fun drawProgress(canvas: Canvas, progress: Float) {
        // Progress is a fraction of the width, truncated to whole units: width 200 at progress
        // 0.25 gives xPos 50.
        val xPos = ((getBounds().right - getBounds().left) * progress).toInt()
        canvas.drawLine(getBounds().left, getBounds().centerY(), getBounds().left + xPos, getBounds().centerY(), progressPaint)
    }

    /**
     * Track first, so the progress line paints over it.
     */
    override fun draw(canvas: Canvas, progress: Float, segments: List<PreviewSegmentData>) {
        drawTrack(canvas)
        drawProgress(canvas, progress)
    }
}
