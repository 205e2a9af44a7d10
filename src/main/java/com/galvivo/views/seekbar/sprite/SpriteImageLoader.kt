/*
 * Splits sprite sheets into timed thumbnail frames and decodes them only when asked.
 * loadImageFiles measures one sheet, then buildImageBeans turns each row of each sheet into a
 * SpriteImageBean with its time range, frame cells and bounding rectangle. fetchFrameBitmap later
 * downloads a sheet on first use, decodes only that row, crops the requested cell, and keeps both
 * bitmaps behind weak references, so they can be reclaimed and rebuilt.
 */
package com.galvivo.views.seekbar.sprite

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import java.lang.ref.WeakReference

class SpriteImageLoader {

    private val downloader = SpriteImageDownloader()

    /**
     * Times fill cells in reading order across sheets. Rows with no time left are skipped, and a
     * final partial row is cut short. Example: column 5, row 2, sheet i=1 and row j=1 give start
     * 15 and end 19; with 17 times, last becomes 16 and the bean holds two frames.
     */
    private fun buildImageBeans(times: List<Int>, urls: List<String>, w: Int, h: Int, column: Int, row: Int): List<SpriteImageBean> {
        val beans = ArrayList<SpriteImageBean>()
        for (i in urls.indices) {
            for (j in 0 until row) {
                // 一行多个
                val start = i * row * column + j * column
                val end = start + column - 1
                if (start >= times.size) continue
                var last = end
                if (end >= times.size) {
                    last = times.size - 1
                }
                val startTime = times[start]
                val endTime = times[last]
                val bean = SpriteImageBean()
                bean.url = urls[i]
                bean.startTime = startTime
                bean.endTime = endTime
                val frameList = ArrayList<SpriteFrameBean>()
                for (k in start..last) {
                    val frame = SpriteFrameBean()
                    frame.time = times[k]
                    frame.width = w / column
                    frame.height = h / row
                    // start is a multiple of column, so k % column is the cell's position within
                    // its row.
                    frame.x = (k % column) * frame.width
                    frame.y = frame.height * j
                    frameList.add(frame)
                }
                bean.frames = frameList
                bean.minX = frameList.minOf { it.x }
                bean.minY = frameList.minOf { it.y }
                // One cell width is added so the bounds reach the right edge of the last cell.
                bean.maxX = frameList.maxOf { it.x } + w / column
                bean.maxY = frameList.maxOf { it.y } + h / row
                beans.add(bean)
            }
        }
        return beans
    }

    private fun cropBitmap(bitmap: Bitmap, x: Int, y: Int, w: Int, h: Int): Bitmap? {
        return try {
            // A cell reaching past the decoded row yields null instead of an exception.
            if (x + w > bitmap.width || y + h > bitmap.height) {
                null
            } else {
                Bitmap.createBitmap(bitmap, x, y, w, h, null, false)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun fetchFrameBitmap(imageBean: SpriteImageBean, frameBean: SpriteFrameBean): Bitmap? {
        // Reuses the row bitmap until the garbage collector clears it.
        var bitmap = imageBean.refBitmap?.get()
        if (bitmap == null) {
            //检查本地文件是否存在
            if (imageBean.path == null) {
                imageBean.path = downloader.downloadImage(imageBean.url!!)
            }
            // After a failed download the path stays null, so the next call tries again.
            imageBean.path ?: return null
            val rect = Rect(imageBean.minX, imageBean.minY, imageBean.maxX, imageBean.maxY)
            try {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                options.inPreferredConfig = Bitmap.Config.RGB_565
                bitmap = BitmapRegionDecoder.newInstance(imageBean.path!!, false)!!
                    .decodeRegion(rect, options)
                imageBean.refBitmap = WeakReference(bitmap)
            } catch (e: Exception) {
            }
        }
        bitmap ?: return null
        frameBean.refBitmap?.get()?.let { return it }
        // The decoded region starts at the row's top and at x 0, so offset x with y 0 addresses
        // the cell directly.
        val newBitmap = cropBitmap(bitmap, frameBean.x, 0, frameBean.width, frameBean.height)
        frameBean.refBitmap = WeakReference(newBitmap)
        return newBitmap
    }

    suspend fun getImageSize(url: String): Pair<Int,Int> {
        val path = downloader.downloadImage(url)
        val options = BitmapFactory.Options()
        // Only the header is read, so the size comes back without allocating pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        return Pair(options.outWidth, options.outHeight)
    }

    suspend fun loadImageFiles(times: List<Int>, imageUrls: List<String>, column: Int, row: Int): List<SpriteImageBean> {
        // The last sheet's size is applied to every sheet, and an empty list makes last() throw.
        val url = imageUrls.last()
        val pair = getImageSize(url)
        return buildImageBeans(times,imageUrls, pair.first, pair.second, column, row)
    }
}
