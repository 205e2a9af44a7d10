/*
 * Hosts the payment screen as a full-window activity under PayTheme and keeps the live instance in
 * a companion field so other code can close it. onCreate stores the instance, close() finishes it
 * and clears the field, and onDestroy clears it again; tapping the close icon or the root layout
 * also finishes the screen.
 */
package com.galvivo.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.galvivo.base.BaseFragmentActivity
import com.galvivo.utils.utils.IntentUtils

class ActivityPay : BaseFragmentActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            IntentUtils.startActivity(context, Intent(context, ActivityPay::class.java))
        }

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, ActivityPay::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            IntentUtils.startActivity(context, intent)
        }

        @JvmStatic
        fun close() {
            // Finishes the tracked instance if there is one and clears the field at once, before
            // onDestroy runs.
            getInstance()?.finish()
            setInstance(null)
        }

        private var instance: ActivityPay? = null

        fun getInstance(): ActivityPay? {
            return instance
        }

        fun setInstance(pay: ActivityPay?) {
            instance = pay
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, as Android needs for a theme to apply to the
        // window.
        setTheme(R.style.PayTheme)
        super.onCreate(savedInstanceState)
        setInstance(this)
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener() {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.layout_root)?.setOnClickListener() {
            finish()
        }
    }

    override fun doOnCreate(savedInstanceState: Bundle?) {
        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        setInstance(null)
    }
}
