/*
 * PreviewSeekBar reports a finished drag through onActionChanged and polls getCurrentProgress
 * every 200 ms while it is Playing.
 */
package com.galvivo.views.seekbar

interface OnSeekBarStateListener {
    /**
     * @param progress the bar position as a fraction, 0..1
     */
    fun onActionChanged(action: PreviewSeekBar.Action, progress: Float)

    /**
     * The played fraction the bar shows while playing.
     */
    fun getCurrentProgress(): Float
}
