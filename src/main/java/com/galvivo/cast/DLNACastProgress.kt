/*
 * Draws a two-tone horizontal bar and turns touches on it into a fraction from 0 to 1 for the
 * listener. The progress is kept here, so the bar redraws to follow the finger.
 */
package com.galvivo.cast

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Seek bar of the cast controls. Touches report the fraction under the finger: type 0 down,
 * 2 move, 1 release.
 */
class DLNACastProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    interface OnProgressChanged {
        fun onProgressChanged(type: Int, progress: Float)
    }

    private var listener: OnProgressChanged? = null
    private var progress = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnProgressChanged(l: OnProgressChanged?) {
        listener = l
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Any other action, such as cancel, is consumed without changing the progress or calling
        // the listener.
        val type = when (event.action) {
            MotionEvent.ACTION_DOWN -> 0
            MotionEvent.ACTION_MOVE -> 2
            MotionEvent.ACTION_UP -> 1
            else -> return true
        }
        // The fraction is x divided by the width, clamped. On a 400 px bar, x = 100 gives 0.25,
        // and dragging past either end gives 1 or 0. With width 0 the previous value is reported.
        if (width > 0) {
            progress = (event.x / width).coerceIn(0f, 1f)
        }
        invalidate()
        listener?.onProgressChanged(type, progress)
        // Returning true claims the gesture, so the moves and the release after a down keep
        // arriving here.
        return true
    }

    /**
     * Both lines are centered vertically and are a third of the view's height thick. First comes
     * the full-width translucent track, then the white part up to width times progress.
     */
    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.strokeWidth = height / 3f
        paint.color = Color.parseColor("#66FFFFFF")
        canvas.drawLine(0f, y, width.toFloat(), y, paint)
        paint.color = Color.WHITE
        canvas.drawLine(0f, y, width * progress, y, paint)
    }
}
