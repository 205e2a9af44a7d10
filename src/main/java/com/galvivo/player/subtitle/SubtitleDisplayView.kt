/*
 * Shows the subtitle line for a playback position as text on a black background. loadCaption
 * resets the view and, if the file at the given path exists and is larger than 20 bytes, fills
 * mSubtitle through SubtitleParser. display is then fed positions; it caches the matching line in
 * mCurrentLine so the text is only rebuilt once the position leaves that line's range.
 * closeCaption, onEndPlay and onInitToPlay all clear the text, the lines and the cached line.
 */
package com.galvivo.player.subtitle

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import java.io.File

/**
 * 字幕 UI 显示
 */
class SubtitleDisplayView @JvmOverloads constructor(
    context : Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Kept in the order the parser returns; display takes the first line that contains the
     * position, so where lines overlap the earlier one wins.
     */
    private var mSubtitle: MutableList<Line> = ArrayList()
    private var mCurrentLine: Line? = null

    private var mediaId : String? = null
    private var subtitleType : String? = null
    private var subtitleUrl : String? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // 关闭字幕
    fun onEndPlay() {
        closeCaption()
    }

    // 关闭字幕
    fun onInitToPlay() {
        closeCaption()
    }

    // 显示或隐藏
    fun managerVisibility(show: Boolean) {
        this.visibility = if (show) View.VISIBLE else View.GONE
    }

    // 加载字幕
    fun loadCaption(mediaId: String?, subtitleType: String?, subtitleUrl: String?) {
        this.mediaId = mediaId
        this.subtitleType = subtitleType
        this.subtitleUrl = subtitleUrl

        this.text = ""
        mSubtitle.clear()
        mCurrentLine = null
        val file = File(subtitleUrl)
        // Files of 20 bytes or less are not parsed, so the view stays blank until another caption
        // is loaded.
        if (file.exists() && file.length() > 20) {
            parseSubtitle(subtitleUrl!!)
        }
    }

    // 关闭字幕
    fun closeCaption() {
        this.text = ""
        mSubtitle.clear()
        mCurrentLine = null
    }

    // 解析文件
    fun parseSubtitle(filePath: String) {
        val file = File(filePath)
        if (file.exists() && file.length() > 20) {
            try {
                val result = SubtitleParser.parse(filePath)
                // An empty result keeps whatever lines were already held; after loadCaption those
                // have already been cleared.
                if (!result.isEmpty()) {
                    mSubtitle.clear()
                    mSubtitle.addAll(result)
                }
            } catch (e: Exception) {
                // A parse failure is only logged, so the view just shows nothing.
                e.printStackTrace()
            }
        }
    }

    // 显示
    fun display(curPosition: Long) {
        // With no lines, or while the view is not visible, the text and the cached line are left
        // untouched.
        if (mSubtitle.isEmpty()) {
            return
        }

        if (visibility != View.VISIBLE) {
            return
        }

        // 当前行仍在显示范围内则不刷新
        if (mCurrentLine != null) {
            // Both bounds are inclusive: for a line spanning 1000..3000, positions 1000 and 3000
            // both keep it without touching the text.
            if (curPosition <= mCurrentLine!!.end && mCurrentLine!!.start <= curPosition) {
                return
            }
        }
        mCurrentLine = mSubtitle.firstOrNull { curPosition <= it.end && it.start <= curPosition }

        val text = mCurrentLine?.content ?: ""
        if (text.isEmpty()) {
            this.text = ""
        } else {
            val builder = SpannableStringBuilder(text)
            // The span covers the whole string, so every character gets the black background.
            builder.setSpan(BackgroundColorSpan(Color.BLACK), 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            this.text = builder
        }
    }
}
