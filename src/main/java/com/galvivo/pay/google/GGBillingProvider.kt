/*
 * Wraps a GGBillingClient for Google Play Billing behind a lazily created singleton. initialize
 * must run first, because it sets the lateinit client, product model and purchase handler that
 * every other method uses. Callers connect to Play, query purchases or product details, and start
 * purchase flows. Results come back through the IGGPurchaseHandler callbacks, which forward each
 * purchase to the stored handler and then notify the update listener on the main dispatcher.
 */
package com.galvivo.pay.google

import android.app.Activity
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.views.widgets.CommonToast
import com.galvivo.views.widgets.DialogLoading
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Passes itself to GGBillingClient as the IGGPurchaseHandler, so the client's purchase results
 * come back through the two overrides below.
 */
class GGBillingProvider : IGGPurchaseHandler {

    interface OnBillingUpdateListener {
        fun onBillingUpdate()
    }

    private var billingUpdateListener: OnBillingUpdateListener? = null
    /**
     * Holds at most one dialog, which is only read and written inside Main-dispatcher coroutines.
     */
    private var loadingDialog: DialogLoading? = null

    fun setOnBillingUpdateListener(listener: OnBillingUpdateListener) {
        billingUpdateListener = listener
    }

    fun clearBillingUpdateListener() {
        billingUpdateListener = null
    }

    /**
     * Reading this or products before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var billingClient: GGBillingClient
    lateinit var products: GGProductModel

    private lateinit var purchaseHandler: (purchase: Purchase) -> Boolean

    /**
     * Calling this again replaces the client, products and handler. The return value reports only
     * Play services availability, not a connection.
     */
    fun initialize(products: GGProductModel, purchaseHandler: (purchase: Purchase) -> Boolean): Boolean {
        this.products = products
        this.purchaseHandler = purchaseHandler
        billingClient = GGBillingClient(products, this)
        return isReady()
    }

    fun isReady(): Boolean = billingClient.isPlayServicesAvailable()

    /**
     * Does not connect first, so it relies on an earlier connectToPlay having succeeded.
     */
    suspend fun getPurchaseSuspend(): List<Purchase> {
        return withContext(Dispatchers.IO) {
            billingClient.queryAllPurchasesAsync()
        }
    }

    // pType 1 marks a consumable product
    fun isConsumableProduct(productId: String?): Boolean {
        // Yields false when the product list is null or no consumable entry has this id.
        return products.products?.filter {
            it.pType == 1
        }?.any {
            it.pId == productId
        } ?: false
    }

    override fun isConsumablePurchase(purchase: Purchase): Boolean {
        // single() throws if the purchase lists zero products or more than one.
        val productId = purchase.products.single()
        return products.products?.filter {
            it.pType == 1
        }?.any {
            it.pId == productId
        } ?: false
    }

    fun isValidPurchase(purchase: Purchase): Boolean {
        // Reads the singleton's product list, not this instance's. An acknowledged consumable is
        // valid, an acknowledged non-consumable is not, and any unacknowledged purchase is valid.
        if (purchase.isAcknowledged && !getInstance().isConsumableProduct(purchase.products.single())) return false
        return true
    }

    fun getAllPurchases(purchaseHandler: (purchases: List<Purchase>) -> Unit) {
        // When the service is unavailable or the connection fails, the handler is never invoked.
        if (!isReady()) return
        billingClient.connectToPlay({
            GlobalScope.launch(Dispatchers.IO) {
                val purchases = billingClient.queryAllPurchasesAsync()
                withContext(Dispatchers.Main) {
                    purchaseHandler.invoke(purchases)
                }
            }

        }) { _ ->
            // 不处理
        }
    }

    /**
     * Gives null on success and the error value on failure, so a connection failure does not
     * throw.
     */
    suspend fun connectToPlaySuspend(): String? {
        return withContext(Dispatchers.IO) {
            suspendCoroutine {
                billingClient.connectToPlay({
                    it.resume(null)
                }) { err ->
                    it.resume(err)
                }
            }
        }
    }

    /**
     * Unlike connectToPlaySuspend, a failure surfaces as a thrown Exception built from the error.
     */
    suspend fun getProductDetailsSuspend(): List<ProductDetails> {
        return withContext(Dispatchers.IO) {
            suspendCoroutine {
                billingClient.queryAllProducts({ products ->
                    it.resume(products)
                }) { err ->
                    it.resumeWithException(Exception(err))
                }
            }
        }
    }

    fun launchPurchase(
        activity: Activity,
        pId: String,
        token: String?
    ) {
        billingClient.launchPurchaseFlow(
            activity,
            pId,
            token
        )
    }

    /**
     * Runs the handler on the caller's thread and returns its result to the client. The listener
     * fires about one second later on Main.
     */
    override fun onHandlePurchaseOnIOThread(purchase: Purchase): Boolean {
        val ret = purchaseHandler.invoke(purchase)
        GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            billingUpdateListener?.onBillingUpdate()
        }
        return ret

    }

    override fun onHandlePurchaseFailedOnIOThread(purchases: List<Purchase>?, message: String) {
        GlobalScope.launch(Dispatchers.Main) {
            CommonToast.showToast(message)
            billingUpdateListener?.onBillingUpdate()
        }
    }

    /**
     * The dialog is hidden on both the success path, after checkUnProcessedPurchase finishes, and
     * the connection-failure path.
     */
    fun checkPurchase(activity: Activity, showLoading: Boolean = true) {
        if (!isReady()) return
        if (showLoading) {
            showLoading(activity)
        }
        billingClient.connectToPlay({
            GlobalScope.launch(Dispatchers.IO) {
                billingClient.checkUnProcessedPurchase()
                withContext(Dispatchers.Main) {
                    if (showLoading) {
                        hiddenLoading()
                    }
                }

            }
        }) {
            // 结束处理
            if (showLoading) {
                hiddenLoading()
            }
        }
    }


    private fun hiddenLoading() {
        // The toast is shown on the calling thread, while the dismiss is posted to Main.
        CommonToast.showToast("处理结束")
        GlobalScope.launch(Dispatchers.Main) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    private fun showLoading(activity: Activity) {
        GlobalScope.launch(Dispatchers.Main) {
            CommonToast.showToast("开始处理")
            // Dismisses any earlier dialog so that repeated calls do not leave it showing.
            loadingDialog?.dismiss()
            loadingDialog = DialogLoading(activity)
            loadingDialog?.setCancelable(false)
            loadingDialog?.show()
        }

    }

    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls share one instance.
         */
        private val instanceLazy: Lazy<GGBillingProvider> = lazy { GGBillingProvider() }

        private fun lazyInstance(): GGBillingProvider {
            return instanceLazy.value
        }

        @JvmStatic
        fun getInstance(): GGBillingProvider {
            return lazyInstance()
        }
    }
}
