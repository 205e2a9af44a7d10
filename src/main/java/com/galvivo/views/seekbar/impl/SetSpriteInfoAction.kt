/*
 * Loads sprite image zero through the provider, discarding the result.
 */
package com.galvivo.views.seekbar.impl

internal class SetSpriteInfoAction(private val provider: DefaultPreviewImageProvider) : () -> Unit {
    override fun invoke() {
        provider.spriteImageManager.loadImage(0, SetSpriteInfoCallback)
    }
}
