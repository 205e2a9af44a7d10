/*
 * Mutable holder for one sprite cell: its second, its rectangle in the sheet, and a weak reference
 * to its cropped bitmap.
 */
package com.galvivo.views.seekbar.sprite

import android.graphics.Bitmap
import java.lang.ref.WeakReference

/**
 * One cell of a sprite sheet: a time (s), x, y, width, height, and the cropped bitmap once made.
 */
class SpriteFrameBean {
    var time: Int = 0
    var x: Int = 0
    var y: Int = 0
    var width: Int = 0
    var height: Int = 0
    var refBitmap: WeakReference<Bitmap?>? = null
}
