/*
 * Draws the seek bar while it is being dragged. The layers are a rounded track, segment bars, a
 * progress bar when there are no segments, and a thumb bitmap centred on the progress point.
 * draw() paints them in that order, so each layer covers the earlier ones. Positions are fractions
 * of the bounds' width. Every bar goes through drawRoundLine, which gives it a fixed height and
 * pulls each end in by half of barPadding. Segments left of the progress point use segmentColor.
 * Right of it, only replaceable segments are drawn, in selectedColor.
 */
package com.galvivo.views.seekbar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Build

import androidx.annotation.RequiresApi

import com.galvivo.utils.GlobalApp

class PreviewSeekBarTrackingDrawer(
    thumbResId: Int
) : AbsPreviewSeekBarDrawer() {

    private val backgroundColor = 0x33B8BCF1
    private var progressColor = 0xFFFF6490.toInt()
    private var selectedColor = Color.WHITE
    private var segmentColor = 0xFFFF6490.toInt()

    /**
     * Bar thickness and end gap, both scaled by getDensity().
     */
    private val barHeight = 6f * getDensity()
    private val barPadding = 1f * getDensity()

    /**
     * decodeResource returns null when the resource cannot be decoded; drawThumb then draws
     * nothing.
     */
    private val thumbBitmap: Bitmap? = BitmapFactory.decodeResource(
        GlobalApp.getAppResources(), thumbResId
    )

    private var trackPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = backgroundColor
        strokeWidth = 1f
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private var thumbPaint: Paint = Paint().apply {
        strokeWidth = 1f
        isAntiAlias = true
        style = Paint.Style.FILL
        color = progressColor
        strokeCap = Paint.Cap.ROUND
    }

    private var segmentPaint: Paint = Paint().apply {
        strokeWidth = 1f
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
        style = Paint.Style.FILL
        color = segmentColor
        strokeCap = Paint.Cap.ROUND
    }

    private val progressPaint: Paint = Paint().apply {
        style = Paint.Style.FILL
        color = progressColor
        strokeWidth = 1f
        strokeCap = Paint.Cap.ROUND
        isAntiAlias = true
    }

    private fun drawTrack(canvas: Canvas, progress: Float, segments: List<PreviewSegmentData>) {
        // The track is split at the start found by findSegmentStart. Because each piece is trimmed
        // at both ends, a gap of barPadding appears there. For example, width 100 and start 0.4
        // give pieces left..left+40 and left+40..right. At 0 the track is one piece.
        val segStartPos = findSegmentStart(progress, segments)
        if (segStartPos > 0) {
            drawRoundLine(canvas, getBounds().left, getBounds().centerY(), getBounds().left + getBounds().width() * segStartPos, getBounds().centerY(), trackPaint)
        }
        drawRoundLine(
            canvas,
            getBounds().left + getBounds().width() * segStartPos,
            getBounds().centerY(),
            getBounds().right,
            getBounds().centerY(),
            trackPaint
        )
    }

    private fun drawThumb(canvas: Canvas, progress: Float) {
        val xPos = ((getBounds().right - getBounds().left) * progress).toInt()
        // The bitmap is centred on the progress point: a 20-wide thumb at xPos 50 starts at
        // left+40.
        val thumbBitmap = thumbBitmap ?: return
        canvas.drawBitmap(
            thumbBitmap,
            getBounds().left + xPos - thumbBitmap.width / 2f,
            getBounds().centerY() - thumbBitmap.height / 2f,
            thumbPaint
        )
    }

    private fun drawProgress(canvas: Canvas, progress: Float) {
        val xPos = ((getBounds().right - getBounds().left) * progress).toInt()
        drawRoundLine(canvas, getBounds().left, getBounds().centerY(), getBounds().left + xPos, getBounds().centerY(), progressPaint)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun drawRoundLine(canvas: Canvas, xStart: Float, yStart: Float, xEnd: Float, yEnd: Float, paint: Paint) {
        // The rect spans centerY ± radius, and its corner radius is half the height, giving fully
        // rounded ends. The drawn bar is barPadding shorter than the requested span.
        val radius = barHeight / 2
        canvas.drawRoundRect(
            xStart + barPadding / 2,
            yStart - radius,
            xEnd - barPadding / 2,
            yEnd + radius,
            radius,
            radius,
            paint
        )
    }

    /**
     * Reused on every draw instead of being allocated per frame.
     */
    private val leftClipRect = RectF()
    private val rightClipRect = RectF()
    private val layerPaint = android.graphics.Paint()

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun drawSegments(canvas: Canvas, progress: Float, segments: List<PreviewSegmentData>) {
        val xPos = (getBounds().right - getBounds().left) * progress
        // saveLayer bounds the layer to this rect, so anything drawn outside it is dropped when
        // the layer is restored.
        rightClipRect.set(getBounds().left + xPos, getBounds().top, getBounds().right, getBounds().bottom)
        val countRight = canvas.saveLayer(rightClipRect, layerPaint)
        segmentPaint.color = selectedColor
        segments.forEach {
            if (!it.isCanReplace) {
                return@forEach
            }
            // inPoint and outPoint are fractions of the width: width 200 with 0.1..0.3 gives
            // 20..60.
            val bStart = ((getBounds().right - getBounds().left) * it.inPoint).toInt()
            val bEnd = ((getBounds().right - getBounds().left) * it.outPoint).toInt()
            drawRoundLine(
                canvas,
                getBounds().left + bStart,
                getBounds().centerY(),
                getBounds().left + bEnd,
                getBounds().centerY(),
                segmentPaint
            )
        }
        canvas.restoreToCount(countRight)

        // Same segments again, clipped to the part left of the progress point. Here every segment
        // is drawn, replaceable or not, in segmentColor.
        leftClipRect.set(getBounds().left, getBounds().top, getBounds().left + xPos, getBounds().bottom)
        val countLeft = canvas.saveLayer(leftClipRect, layerPaint)
        segmentPaint.color = segmentColor
        segments.forEach {
            val bStart = ((getBounds().right - getBounds().left) * it.inPoint).toInt()
            val bEnd = ((getBounds().right - getBounds().left) * it.outPoint).toInt()
            drawRoundLine(
                canvas,
                getBounds().left + bStart,
                getBounds().centerY(),
                getBounds().left + bEnd,
                getBounds().centerY(),
                segmentPaint
            )
        }
        canvas.restoreToCount(countLeft)
    }

    // Start of the non-replaceable segment containing progress, else of the next one after it, else 0.
    private fun findSegmentStart(progress: Float, segments: List<PreviewSegmentData>): Float {
        // Both bounds are strict. With a segment 0.3..0.5 and progress exactly 0.3, neither search
        // matches it, so the result is a later segment or 0. The fallback takes the first match in
        // list order, which is the nearest only when segments are sorted by inPoint.
        var targetSegment = segments.filter { !it.isCanReplace }.firstOrNull { it.inPoint < progress && it.outPoint > progress }
        if (targetSegment == null) {
            targetSegment = segments.filter { !it.isCanReplace }.firstOrNull { it.inPoint > progress }
        }
        return targetSegment?.inPoint ?: 0f
    }

    override fun draw(canvas: Canvas, progress: Float, segments: List<PreviewSegmentData>) {
        drawTrack(canvas, progress, segments)
        drawSegments(canvas, progress, segments)
        // With segments present, the left segment layer marks the played part instead.
        if (segments.isEmpty()) {
            drawProgress(canvas, progress)
        }
        drawThumb(canvas, progress)
    }

}
