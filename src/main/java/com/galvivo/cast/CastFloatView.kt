/*
 * Shows a draggable overlay window that controls playback through a cast provider obtained from
 * ComponentManager. The companion keeps one shared instance. show() detaches any old window, adds
 * the instance as an overlay when permission allows, then sets the URL, which loads the media
 * duration off the main thread. Clicks lead to pause or play, stop, expand, collapse, or opening
 * CastActivity, and progress changes become seeks scaled by the loaded duration. The window
 * manager and layout params exist only after addToWindow, so resize and drag calls made earlier do
 * not move any window.
 */
package com.galvivo.cast

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.galvivo.base.BaseLayout
import com.galvivo.permissions.FloatPermissionAdapter
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.provider.ICastCallback
import com.galvivo.plugin.provider.ICastProvider
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.utils.ScreenUtils
import com.galvivo.utils.utils.StringUtils
import com.wilbur.clingdemo.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class CastFloatView(context: Context) : BaseLayout(context), View.OnClickListener, DLNACastProgress.OnProgressChanged {
    /**
     * Set only from a non-empty string, and fileName is derived from it; both are handed to
     * CastActivity.
     */
    private var playUrl: String? = null
    private var fileName: String? = null
    /**
     * Milliseconds as reported by MediaMetadataRetriever; it stays 0 until the duration loads, and
     * while it is 0 no seek is sent.
     */
    private var duration: Long = 0
    /**
     * Both stay null until addToWindow, and every use goes through a safe call, so window updates
     * do nothing before that.
     */
    private var windowManager: WindowManager? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    /**
     * Raw screen coordinates of the previous touch, used to work out each drag step.
     */
    private var lastTouchX = 0f
    private var lastTouchY = 0f
    private var provider: ICastProvider? = null

    override fun getLayoutId(): Int {
        return R.layout.e
    }

    override fun initView(v: View?) {
        // A hard cast, so a null or mismatched provider throws here instead of leaving provider
        // null.
        provider = ComponentManager.getInstance().getProvider(ICastProvider::class.java) as ICastProvider
        findViewById<ImageView>(R.id.f)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.d)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.b)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.c)!!.setOnClickListener(this)
        findViewById<ImageView>(R.id.g)!!.setOnClickListener(this)
        findViewById<DLNACastProgress>(R.id.l)!!.setOnProgressChanged(this)
        // Starting selected means the first tap in togglePlayback sends a pause.
        findViewById<ImageView>(R.id.d)!!.isSelected = true
    }

    override fun onClick(v: View) {
        if (v.id == R.id.d) {
            togglePlayback()
        } else if (v.id == R.id.f) {
            collapse()
        } else if (v.id == R.id.c) {
            CastActivity.start(GlobalApp.topActivity, playUrl, fileName)
            removeFromWindow()
        } else if (v.id == R.id.g) {
            expand()
        } else if (v.id == R.id.b) {
            stopPlayback()
        }
    }

    private fun togglePlayback() {
        try {
            // The selected flag is the only record of whether playback runs, and it changes only
            // inside onSuccess, so an unanswered or failed call leaves the button unchanged.
            if (findViewById<ImageView>(R.id.d)!!.isSelected) {
                provider?.pause(object : ICastCallback {
                    override fun onSuccess() {
                        findViewById<ImageView>(R.id.d)!!.isSelected = false
                        findViewById<ImageView>(R.id.d)!!.setImageResource(R.mipmap.b)
                    }
                })
            } else {
                provider?.play(object : ICastCallback {
                    override fun onSuccess() {
                        findViewById<ImageView>(R.id.d)!!.isSelected = true
                        findViewById<ImageView>(R.id.d)!!.setImageResource(R.mipmap.a)
                    }
                })
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    private fun stopPlayback() {
        try {
            // No callback is passed, so the overlay is removed without waiting for the provider to
            // confirm the stop.
            provider?.stop(null)
            removeFromWindow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onProgressChanged(type: Int, progress: Float) {
        // Only type 1 seeks, and the target is duration times the fraction: 200000 ms at 0.25
        // seeks to 50000 ms.
        if (duration > 0 && type == 1) {
            provider?.seek((duration.toFloat() * progress).toLong(), null)
        }
    }

    // Drags the floating window with the finger
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A down event records where the finger lands and a move shifts the window by the distance
        // since the last event. For example, rawX going from 100 to 130 adds 30 to x.
        val action = event?.action
        if (event != null && action == MotionEvent.ACTION_DOWN) {
            lastTouchX = event.rawX
            lastTouchY = event.rawY
        } else if (event != null && action == MotionEvent.ACTION_MOVE) {
            // The float sum is truncated by toInt, so sub-pixel movement is dropped on each step.
            layoutParams?.let { it.x = (it.x + event.rawX - lastTouchX).toInt() }
            layoutParams?.let { it.y = (it.y + event.rawY - lastTouchY).toInt() }
            lastTouchX = event.rawX
            lastTouchY = event.rawY
            windowManager?.updateViewLayout(this, layoutParams)
        }
        // Returning true consumes the gesture, which is what keeps later move events arriving
        // after the down event.
        return true
    }

    private fun expand() {
        findViewById<CardView>(R.id.k)?.radius = DP * 16.0f
        findViewById<CardView>(R.id.k)?.setContentPadding(DP * 8, DP * 8, DP * 8, DP * 8)
        findViewById<RelativeLayout>(R.id.i)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.j)?.visibility = View.GONE
        val width = DP * 280
        val height = DP * 160
        layoutParams?.width = width
        layoutParams?.height = height
        // The size is applied first, then the window is re-centred from the new size. With a
        // screen 1080 wide and a width of 840, x becomes 540 - 420 = 120.
        windowManager?.updateViewLayout(this, layoutParams)
        layoutParams?.y = (ScreenUtils.getScreenHeight() / 2) - height / 2
        layoutParams?.x = (ScreenUtils.getScreenWidth() / 2) - width / 2
        windowManager?.updateViewLayout(this, layoutParams)
    }

    private fun collapse() {
        findViewById<CardView>(R.id.k)?.radius = DP * 4.0f
        findViewById<CardView>(R.id.k)?.setContentPadding(DP * 2, DP * 2, DP * 2, DP * 2)
        // The inverse of expand: group i is hidden, group j is shown, and the card gets a smaller
        // radius and padding.
        findViewById<RelativeLayout>(R.id.i)?.visibility = View.GONE
        findViewById<RelativeLayout>(R.id.j)?.visibility = View.VISIBLE
        val width = DP * 48
        val height = DP * 80
        layoutParams?.width = width
        layoutParams?.height = height
        // The position reuses the collapsed size values, so x equals the width and y equals the
        // height.
        layoutParams?.x = width
        layoutParams?.y = height
        windowManager?.updateViewLayout(this, layoutParams)
    }

    fun addToWindow(): Boolean {
        val activity: Activity? = GlobalApp.topActivity
        // With no top activity the permission check is skipped and the window is still added.
        if (activity != null && !FloatPermissionAdapter.checkOverlayPermission(activity)) {
            return false
        }
        // A view that is already attached reports false and changes nothing.
        if (parent != null) {
            return false
        }
        // Detaches any shared instance still attached; it returns at once when none is.
        removeFromWindow()
        windowManager = GlobalApp.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams = WindowManager.LayoutParams()
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on, and TYPE_PHONE before
        // that.
        val windowType: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        layoutParams?.type = windowType
        // Not focusable, so key input stays with the app underneath; not touch modal, so touches
        // outside the window pass through.
        layoutParams?.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        layoutParams?.format = PixelFormat.RGBA_8888
        // Same size and centring as expand, so a newly shown window opens in the large layout.
        val width = DP * 280
        val height = DP * 160
        layoutParams?.width = width
        layoutParams?.height = height
        layoutParams?.y = (ScreenUtils.getScreenHeight() / 2) - height / 2
        layoutParams?.x = (ScreenUtils.getScreenWidth() / 2) - width / 2
        windowManager?.addView(this, layoutParams)
        return true
    }

    // Detaches the shared instance from its window and drops it
    fun removeFromWindow() {
        if (obtainInstance().parent == null) {
            return
        }
        if (obtainInstance().windowManager == null) {
            return
        }
        obtainInstance().windowManager?.removeViewImmediate(obtainInstance())
        // Dropping the reference means the next obtainInstance builds a fresh view with default
        // state and no URL.
        clearInstance()
    }

    private fun setPlayUrl(playUrl: String?) {
        if (!TextUtils.isEmpty(playUrl)) {
            this.playUrl = playUrl
            fileName = File(this.playUrl).name ?: ""
            getVideoDuration()
        }
    }

    private fun getVideoDuration() {
        // The retriever runs on the IO scheduler, and the result is handled on the main thread
        // where the views are touched.
        Observable.create<Long> { e ->
            val media = MediaMetadataRetriever()
            val url = playUrl
            // Strings not starting with "http" are treated as local file paths; the rest are
            // opened as network sources with no extra headers.
            if (url != null && !url.startsWith("http")) {
                media.setDataSource(GlobalApp.appContext, Uri.fromFile(File(playUrl)))
            } else {
                media.setDataSource(playUrl, HashMap<String, String>())
            }
            val duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            // Missing duration metadata yields 0. The progress views are still shown, but seeking
            // stays off.
            e.onNext(duration?.toLong() ?: 0L)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ d ->
                    duration = d
                    findViewById<DLNACastProgress>(R.id.l)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.m)?.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.m)?.text = StringUtils.formatDuration(duration)
                }, {
                    findViewById<DLNACastProgress>(R.id.l)?.visibility = View.GONE
                    findViewById<TextView>(R.id.m)?.visibility = View.GONE
                })
    }

    companion object {
        /**
         * Created lazily from the application context and shared by show, removeFromWindow and the
         * click handlers.
         */
        private var instance: CastFloatView? = null

        fun obtainInstance(): CastFloatView {
            if (instance == null) {
                instance = CastFloatView(GlobalApp.getContext())
            }
            return instance!!
        }

        fun clearInstance() {
            instance = null
        }

        fun show(playUrl: String): Boolean {
            // Detaching first means the following addToWindow does not return false just because
            // the view already has a parent.
            obtainInstance().removeFromWindow()
            return if (obtainInstance().addToWindow()) {
                // The URL is set only after a successful attach, so a failed show starts no
                // duration load.
                obtainInstance().setPlayUrl(playUrl)
                true
            } else {
                false
            }
        }
    }
}
