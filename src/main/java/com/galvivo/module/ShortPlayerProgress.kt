/*
 * Sets this bar's track, buffer, progress and thumb colors and a height of 4, then runs the
 * parent's defaults, and draws no overlay.
 */
package com.galvivo.module

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.galvivo.player.views.LayoutProgress

class ShortPlayerProgress : LayoutProgress {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    override fun applyDefaults() {
        trackColor = 0x2F000000
        bufferColor = 0x4FFFFFFF
        progressColor = -0x50000001
        thumbColor = -0x40000001
        progressHeight = 4
        // Runs after the assignments above, so the parent's handling sees these values.
        super.applyDefaults()
    }

    override fun drawOverlay(canvas: Canvas) {
        // Draws nothing on top of the progress bar.
    }


}
