/*
 * Shows the running cast and drives it through the ICastProvider that ComponentManager supplies.
 * doOnCreate fills in the title and device and wires the buttons to the provider. A ticker
 * refreshes the shown position, but only while the screen is resumed. Every provider call goes
 * through ?., so a missing provider makes that call do nothing.
 */
package com.galvivo.cast

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.galvivo.base.BaseActivity
import com.galvivo.plugin.ComponentManager
import com.galvivo.plugin.provider.ICastCallback
import com.galvivo.plugin.provider.ICastProvider
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.utils.StringUtils
import com.wilbur.clingdemo.R

/**
 * Cast screen: what is playing on which device and where; play/pause, stop, and shrink to the
 * floating controls (CastFloatView).
 */
class CastActivity : BaseActivity() {
    private var playUrl: String? = null
    private var provider: ICastProvider? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reschedules itself every 500 ms; with no provider the shown position is 0.
     */
    private val tick = object : Runnable {
        override fun run() {
            findViewById<TextView>(R.id.cast_time)!!.text =
                StringUtils.formatDuration(provider?.position ?: 0L)
            handler.postDelayed(this, 500)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.cast_activity
    }

    override fun doOnCreate() {
        provider = ComponentManager.getInstance().getProvider(ICastProvider::class.java)
        playUrl = intent.getStringExtra("url")
        // The title falls back to the URL when no name was passed.
        findViewById<TextView>(R.id.cast_name)!!.text = intent.getStringExtra("name") ?: playUrl
        findViewById<TextView>(R.id.cast_device)!!.text = provider?.deviceInfo ?: ""
        val play = findViewById<ImageView>(R.id.cast_play)!!
        // Selected means playing, as in CastFloatView.
        play.isSelected = true
        // The state is read at tap time and flipped only in onSuccess. For example, a tap while
        // playing pauses, then unselects the button and shows mipmap b. Without onSuccess the
        // button stays as it was.
        play.setOnClickListener {
            val playing = play.isSelected
            val cb = object : ICastCallback {
                override fun onSuccess() {
                    play.isSelected = !playing
                    play.setImageResource(if (playing) R.mipmap.b else R.mipmap.a)
                }
            }
            if (playing) provider?.pause(cb) else provider?.play(cb)
        }
        findViewById<TextView>(R.id.cast_stop)!!.setOnClickListener {
            provider?.stop(null)
            finish()
        }
        findViewById<TextView>(R.id.cast_float)!!.setOnClickListener {
            // The screen closes only when show reports that the floating controls are up; a
            // missing URL is passed as an empty string.
            if (CastFloatView.show(playUrl ?: "")) {
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting here and removing in onPause keeps the ticker stopped whenever the screen is
        // paused.
        handler.post(tick)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(tick)
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity?, url: String?, name: String?) {
            // Without an activity, the application context starts the screen, which requires a new
            // task.
            val context = activity ?: GlobalApp.getContext()
            val intent = Intent(context, CastActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("name", name)
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
