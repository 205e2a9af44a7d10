/*
 * Describes a video to preview: URL, duration in milliseconds, frame size.
 */
package com.galvivo.views.seekbar

data class VideoInfoData(
    val videoUrl: String,
    val duration: Long,
    var videoWidth: Int,
    var videoHeight: Int,
)
