/*
 * Implements ICastProvider over one DlnaRenderer, whose name is what the cast screen shows as the
 * device. startActivity loads the media, seeks to the given position and plays before opening
 * CastActivity. The other commands forward to the renderer and then call onSuccess synchronously,
 * on the caller's thread.
 */
package com.galvivo.cast

import android.app.Activity
import android.content.Context
import com.galvivo.plugin.provider.ICastCallback
import com.galvivo.plugin.provider.ICastProvider
import stubserver.DlnaRenderer

/**
 * Casts to one DLNA renderer (the TV): loads the URL there at the player's position and opens the
 * cast screen. Commands are carried out at once and then reported to the callback.
 */
class CastProvider : ICastProvider {
    val renderer = DlnaRenderer("Living Room TV")

    override fun init(context: Context?) {
    }

    override fun startActivity(context: Context?, mediaUri: String?, movieName: String?, position: Long) {
        // The player's position in ms when casting starts.
        renderer.setUri(mediaUri, movieName)
        renderer.seek(position)
        renderer.play()
        // as? Activity turns any other context, or null, into null, so CastActivity.start falls
        // back to the application context with a new task.
        CastActivity.start(context as? Activity, mediaUri, movieName)
    }

    override fun stop(cb: ICastCallback?) {
        renderer.stop()
        cb?.onSuccess()
    }

    override fun pause(cb: ICastCallback?) {
        renderer.pause()
        cb?.onSuccess()
    }

    override fun seek(seekPosition: Long, cb: ICastCallback?) {
        renderer.seek(seekPosition)
        cb?.onSuccess()
    }

    override fun play(cb: ICastCallback?) {
        renderer.play()
        cb?.onSuccess()
    }

    override fun getDeviceInfo(): String {
        return renderer.name
    }

    override fun getPosition(): Long {
        return renderer.position
    }
}
