/*
 * Draws a video seek bar in one of three states. A poller that reposts itself reads the listener's
 * progress every 200 ms while Playing. Loading draws an animated line that keeps requesting
 * frames. A touch near the thumb, or anywhere with global touch on, enters Tracking and follows
 * the finger; on release the bar returns to Playing and reports the fraction. Size changes set the
 * drawing bounds that the touch maths also uses.
 */
package com.galvivo.views.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.galvivo.views.R

/**
 * Video seek bar. While Loading it sweeps a short line; while Playing it polls the listener's
 * getCurrentProgress() and draws a thin line; a drag switches to the thick tracking bar and, on
 * release, reports FinishTracking with the chosen fraction.
 */
class PreviewSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class State { Loading, Playing, Tracking }

    enum class Action { FinishTracking }

    private val playingDrawer = PreviewSeekBarPlayingDrawer()
    private val trackingDrawer = PreviewSeekBarTrackingDrawer(R.drawable.player_seek_thumb)
    private val segments = ArrayList<PreviewSegmentData>()
    /**
     * Starts in Loading until setState says otherwise, and touches are ignored in that state.
     */
    private var currentState = State.Loading
    private var listener: OnSeekBarStateListener? = null
    private var globalTouch = false
    /**
     * The 0..1 fraction that every state draws. The poller writes it while Playing, and touches
     * write it while Tracking.
     */
    private var progress = 0f
    private var loadingStart = 0L
    private val density = resources.displayMetrics.density

    private val loadingPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = 0xFFFFFFFF.toInt()
        strokeWidth = 1f * density
        isAntiAlias = true
    }

    /**
     * Reposts itself for as long as the view is attached, but only reads progress while Playing,
     * so a drag in progress is never overwritten.
     */
    private val poller = object : Runnable {
        override fun run() {
            if (currentState == State.Playing) {
                val current = listener?.getCurrentProgress() ?: 0f
                // NaN or infinite values become 0, and other values are clamped to 0..1; for
                // example, 1.3 becomes 1.
                progress = if (current.isNaN() || current.isInfinite()) 0f else current.coerceIn(0f, 1f)
                invalidate()
            }
            postDelayed(this, POLL_INTERVAL)
        }
    }

    /**
     * With global touch a drag may start anywhere on the bar; otherwise only near the thumb.
     */
    fun setGlobalTouchEnable(enable: Boolean) {
        globalTouch = enable
    }

    fun setState(state: State) {
        currentState = state
        if (state == State.Loading) {
            // Restarts the loading animation from its first phase.
            loadingStart = System.currentTimeMillis()
            progress = 0f
        }
        invalidate()
    }

    fun setOnStatusChangedListener(listener: OnSeekBarStateListener?) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Cleared first, so attaching again never leaves two pollers running.
        removeCallbacks(poller)
        post(poller)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(poller)
        super.onDetachedFromWindow()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both drawers get the same bounds, inset by the padding plus 8 dp on each side. For
        // example, width 1080 at density 3 with no padding gives 24..1056.
        val pad = 8f * density
        playingDrawer.setBounds(paddingLeft + pad, 0f, w - paddingRight - pad, h.toFloat())
        trackingDrawer.setBounds(paddingLeft + pad, 0f, w - paddingRight - pad, h.toFloat())
    }

    private fun fractionAt(x: Float): Float {
        val bounds = trackingDrawer.getBounds()
        // A zero-width bar, as before the first layout, maps every touch to 0.
        if (bounds.width() <= 0f) return 0f
        // For example, bounds 24..1056 and x 540 give 516 / 1032 = 0.5. Touches past either end
        // clamp to 0 or 1.
        return ((x - bounds.left) / bounds.width()).coerceIn(0f, 1f)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (currentState == State.Loading) return false
                val bounds = trackingDrawer.getBounds()
                val thumbX = bounds.left + bounds.width() * progress
                // Without global touch, the press must land within 24 dp of the thumb (72 px at
                // density 3), or the event is left for other views.
                if (!globalTouch && Math.abs(event.x - thumbX) > 24 * density) return false
                // Keeps a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                currentState = State.Tracking
                progress = fractionAt(event.x)
                invalidate()
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (currentState != State.Tracking) return false
                progress = fractionAt(event.x)
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (currentState != State.Tracking) return false
                parent?.requestDisallowInterceptTouchEvent(false)
                // A cancel also takes the final x as the chosen fraction.
                progress = fractionAt(event.x)
                // The listener normally moves the bar back to Playing; until then it polls nothing.
                currentState = State.Playing
                listener?.onActionChanged(Action.FinishTracking, progress)
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (currentState) {
            State.Loading -> drawLoading(canvas)
            State.Playing -> playingDrawer.draw(canvas, progress, segments)
            State.Tracking -> trackingDrawer.draw(canvas, progress, segments)
        }
    }

    /**
     * A line growing from the centre to both ends, repeating every LOADING_CYCLE ms.
     */
    private fun drawLoading(canvas: Canvas) {
        val bounds = playingDrawer.getBounds()
        // phase runs from 0 to 1 in each cycle. For example, 200 ms in gives 0.25: a line a
        // quarter of the width long, drawn at alpha 191.
        val phase = ((System.currentTimeMillis() - loadingStart) % LOADING_CYCLE) / LOADING_CYCLE.toFloat()
        val half = bounds.width() / 2 * phase
        loadingPaint.alpha = (255 * (1 - phase)).toInt()
        canvas.drawLine(bounds.centerX() - half, bounds.centerY(), bounds.centerX() + half, bounds.centerY(), loadingPaint)
        // Requests the next frame, so the animation keeps running for as long as the state stays
        // Loading.
        postInvalidateOnAnimation()
    }

    companion object {
        private const val POLL_INTERVAL = 200L
        private const val LOADING_CYCLE = 800L
    }
}
