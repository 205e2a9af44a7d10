package com.galvivo.views.seekbar

/**
 * A marked part of the bar, from inPoint to outPoint (fractions of the duration).
 */
data class PreviewSegmentData(val inPoint: Float, val outPoint: Float, val isCanReplace: Boolean)
