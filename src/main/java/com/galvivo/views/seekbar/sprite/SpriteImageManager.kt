/*
 * Holds the sheet rows built by the loader and answers per-second frame lookups from them.
 * setSpriteInfo replaces the rows in the background and cancels any load still running. Until the
 * first load finishes, loadImage calls back null at once. Each found frame is decoded on the IO
 * dispatcher and delivered on the main one.
 */
package com.galvivo.views.seekbar.sprite

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Finds the sprite frame for a second of the video and loads its bitmap.
 */
class SpriteImageManager {
    private val loader = SpriteImageLoader()
    private var imageBeans: List<SpriteImageBean> = emptyList()
    private var job: Job? = null

    /**
     * Sheets of column x row cells; times holds each cell's second, in order.
     */
    fun setSpriteInfo(times: List<Int>, urls: List<String>, column: Int, row: Int) {
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            imageBeans = withContext(Dispatchers.IO) { loader.loadImageFiles(times, urls, column, row) }
        }
    }

    /**
     * Calls back on the main thread with the frame at or before sec, or null when there is none.
     */
    fun loadImage(sec: Int, callback: (Bitmap?) -> Unit) {
        // Picks the last row starting at or before sec. With rows starting at 0, 10 and 20, sec 15
        // picks the row at 10; a sec before every start falls back to the first row.
        val bean = imageBeans.lastOrNull { it.startTime <= sec } ?: imageBeans.firstOrNull()
        val frame = bean?.frames?.lastOrNull { it.time <= sec } ?: bean?.frames?.firstOrNull()
        if (bean == null || frame == null) {
            callback(null)
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val bitmap = withContext(Dispatchers.IO) { loader.fetchFrameBitmap(bean, frame) }
            callback(bitmap)
        }
    }

    fun release() {
        job?.cancel()
        imageBeans = emptyList()
    }
}
