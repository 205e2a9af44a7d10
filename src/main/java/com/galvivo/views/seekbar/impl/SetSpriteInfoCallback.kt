package com.galvivo.views.seekbar.impl

import android.graphics.Bitmap

/**
 * Stateless, so one shared instance serves every action.
 */
internal object SetSpriteInfoCallback : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // The loaded image is ignored.
    }
}
