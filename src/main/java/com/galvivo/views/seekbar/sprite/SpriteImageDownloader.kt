/*
 * Downloads an image URL to a local file through Glide and reports that file's absolute path.
 * startDownload drives Glide and signals through DownloadCallback, using code 1 for success and 0
 * for failure. downloadImage wraps that callback in a suspending call, so a coroutine gets the
 * path directly, or null when the load fails.
 */
package com.galvivo.views.seekbar.sprite

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.galvivo.utils.GlobalApp
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SpriteImageDownloader {

    /**
     * Code 1 carries the path string in obj; downloadImage treats any other code as failure.
     */
    interface DownloadCallback {
        fun onStart() {}
        fun onResult(code: Int, obj: Any?)
    }

    suspend fun downloadImage(url: String): String? {
        // Suspends the caller until one of the Glide listener methods below reports through the
        // callback.
        return suspendCoroutine { cont ->
            startDownload(url, object : DownloadCallback {
                override fun onResult(code: Int, obj: Any?) {
                    if (code == 1) {
                        cont.resume(obj as String)
                    } else {
                        cont.resume(null)
                    }
                }
            })
        }
    }

    private fun startDownload(url: String, callback: DownloadCallback) {
        callback.onStart()
        Glide.with(GlobalApp.context)
            .asFile()
            .load(url)
            .addListener(object : RequestListener<File> {
                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Hand over the local path of the downloaded file
                    callback.onResult(1, resource?.absolutePath)
                    // Returning true tells Glide the result was handled here, so the request's
                    // target is not notified.
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    callback.onResult(0, null)
                    // Returning false lets Glide also pass the failure on to the target.
                    return false
                }

            })
            .submit()
    }

}
