/*
 * Test screen for Google Play billing: turns on debug logging, offers a button that opens
 * ActivityPay, and sets up GGBillingProvider with product data from the build config. The provider
 * is initialised with a purchase callback and only then asked to check existing purchases for this
 * activity.
 */
package com.galvivo.pay

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.widget.Button
import com.galvivo.base.BaseActivity
import com.galvivo.config.BuildConfigHelper
import com.galvivo.pay.google.GGBillingProvider
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.utils.debug.DLog
import com.galvivo.utils.utils.IntentUtils
import com.galvivo.views.widgets.CommonToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * @Description: 支付测试界面
 */
class ActivityPayTest : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_test
    }
    companion object {
        @JvmStatic
        fun start(context: Context) {
            IntentUtils.startActivity(context, Intent(context, ActivityPayTest::class.java))
        }

        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            val intent = Intent(context, ActivityPayTest::class.java)
            bundle?.let {
                intent.putExtras(it)
            }
            IntentUtils.startActivity(context, intent)
        }
    }

    override fun doOnCreate() {
        DLog.enabled = true
        findViewById<Button>(R.id.btn_pay)?.setOnClickListener() {
            ActivityPay.start(this)
        }

        // The ggPlayProductInfo config value is Base64 text, and decoding it gives the JSON string
        // that GGProductModel.parseJson reads.
        val ggPlayProductInfo = Base64.decode(
            BuildConfigHelper.getStringOrNull("ggPlayProductInfo"),
            Base64.DEFAULT
        )
        val ggPlayProductInfoS = String(ggPlayProductInfo)
        val ggProductModel = GGProductModel.parseJson(ggPlayProductInfoS)
        // Called with a purchase; a valid one shows a toast listing its products joined with no
        // separator, and the callback returns true whether or not the purchase is valid.
        GGBillingProvider.getInstance().initialize(ggProductModel) {
            val validForConsume: Boolean =
                GGBillingProvider.getInstance().isValidPurchase(it)
            if (validForConsume) {
                /**
                 * 业务逻辑
                 */
                GlobalScope.launch(Dispatchers.Default) {
                    CommonToast.show(
                        "正在处理业务逻辑:" + it.products.reduce { s, s1 ->
                            s + s1
                        })
                }
                // Blocks the callback's thread for five seconds before it returns.
                Thread.sleep(5000)
            }
            true
        }
        GGBillingProvider.getInstance().checkPurchase(this)
    }
}
