/*
 * Mutable holder for one sheet row. Because refBitmap is a weak reference, the decoded region can
 * be reclaimed at any time, so a reader must expect get() to return null.
 */
package com.galvivo.views.seekbar.sprite

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/**
 * One row of a sprite sheet: its url and local file, the times it covers (s), the region it
 * occupies in the sheet, its frames and the decoded region once loaded.
 */
class SpriteImageBean {
    var url: String? = null
    var path: String? = null
    var startTime: Int = 0
    var endTime: Int = 0
    var minX: Int = 0
    var minY: Int = 0
    var maxX: Int = 0
    var maxY: Int = 0
    var frames: List<SpriteFrameBean>? = null
    var refBitmap: WeakReference<Bitmap>? = null
}
