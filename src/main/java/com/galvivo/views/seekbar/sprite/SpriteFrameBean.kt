package com.galvivo.views.seekbar.sprite

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/**
 * One cell of a sprite sheet: a time (s), x, y, width, height, and the cropped bitmap once made.
 */
class SpriteFrameBean {
    var a: Int = 0
    var b: Int = 0
    var c: Int = 0
    var d: Int = 0
    var e: Int = 0
    var f: WeakReference<Bitmap?>? = null
}
