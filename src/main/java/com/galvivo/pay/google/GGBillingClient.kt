/*
 * Wraps one Google Play Billing client around a product catalogue: it connects (once or with
 * retries), fetches product details split into in-app and subscription queries, launches
 * purchases, and consumes or acknowledges them. Product details fetched by queryAllProducts are
 * cached in productDetailsList, and launchPurchaseFlow can only buy products found in that cache.
 * Purchase results arrive asynchronously at purchasesUpdatedListener and go to the
 * IGGPurchaseHandler, which receives this client so it can call the confirm methods. The billing
 * client, the cached details and the retry counter are shared by every caller of an instance.
 */
package com.galvivo.pay.google

import android.app.Activity
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.galvivo.pay.R
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.debug.DLog
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow

class GGBillingClient(private val products: GGProductModel, private val processPurchaseHandler: IGGPurchaseHandler) {
    /**
     * Counts connection attempts from 1. startRetryBillingServiceConnection resets it before each
     * retry run, and retryConnection loops while it is at most maxRetries, so one run makes at
     * most three attempts.
     */
    private var retryCount = 1
    private val maxRetries = 3
    val tag = "GGBillingClient"
    /**
     * Exposes the constructor's handler to internal callers without making the constructor
     * property itself visible.
     */
    internal val purchaseHandler: IGGPurchaseHandler get() = processPurchaseHandler
    /**
     * Stays null until queryAllProducts succeeds or setProductDetails sets it. While it is null,
     * launchPurchaseFlow returns false for every product id.
     */
    private var productDetailsList: List<ProductDetails>? = null
    /**
     * Routes every purchase update by response code. OK with a non-null list goes to
     * processPurchasesUpdated. Cancel, already-owned and any other code go to onPurchaseFailed
     * with a localized message. OK with a null list also falls through to the generic error
     * branch.
     */
    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                // Runs in a GlobalScope coroutine on the default dispatcher, so processing is tied
                // to no lifecycle and the listener returns before processing ends.
                GlobalScope.launch {
                    processPurchaseHandler.processPurchasesUpdated(this@GGBillingClient,purchases)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                processPurchaseHandler.onPurchaseFailed(purchases?.toList(), GlobalApp.getString(R.string.gg_billing_billing_canceled))
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                processPurchaseHandler.onPurchaseFailed(purchases?.toList(), GlobalApp.getString(R.string.gg_billing_billing_already_bug))
            } else {
                processPurchaseHandler.onPurchaseFailed(purchases?.toList(), GlobalApp.getString(R.string.gg_billing_billing_error))
            }
        }
    /**
     * Built once with pending purchases enabled. Every connection, query, consume and acknowledge
     * call in this class uses this same instance.
     */
    private var billingClient: BillingClient = BillingClient.newBuilder(GlobalApp.getContext())
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    /**
     * Runs the retry loop on Dispatchers.IO. onError is switched to the main thread only after all
     * attempts fail, while onSuccess is called from inside retryConnection on the IO coroutine.
     */
    internal fun startRetryBillingServiceConnection(onSuccess: () -> Unit, onError: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            retryCount = 1
            val result = retryConnection( onSuccess)
            if (!result) {
                withContext(Dispatchers.Main) {
                    onError()
                }
            }
        }
    }

    /**
     * Returns true at the first OK setup result and false after maxRetries failures, with no delay
     * between attempts. Example: codes SERVICE_UNAVAILABLE, SERVICE_UNAVAILABLE, OK call onSuccess
     * on the third attempt. Three non-OK codes make retryCount reach 4, so the loop ends and the
     * method returns false.
     */
    private suspend fun retryConnection(onSuccess: () -> Unit): Boolean {
        // Each attempt waits for its setup result before the next one starts.
        while (retryCount <= maxRetries) {
            // A thrown exception is logged and counted as a SERVICE_DISCONNECTED attempt, so it
            // uses up one retry instead of ending the loop.
            val code = try {
                // 连接失败时进行重试
                suspendCoroutine<Int> { continuation ->
                    billingClient.startConnection(object : BillingClientStateListener {
                        // Only logs. It does not resume the continuation, so only
                        // onBillingSetupFinished ends the wait for an attempt.
                        override fun onBillingServiceDisconnected() {
                            DLog.e(tag, "服务断开连接")
                        }

                        override fun onBillingSetupFinished(billingResult: BillingResult) {
                            DLog.e(tag, "服务连接成功 ${billingResult.responseCode}")
                            continuation.resume(billingResult.responseCode)
                        }
                    })
                }
            } catch (e: Exception) {
                e.message?.let { DLog.e(tag, it) }
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
            }
            if (code == BillingClient.BillingResponseCode.OK) {
                onSuccess()
                return true
            }
            retryCount++
        }
        return false
    }

    /**
     * Queries in-app and then subscription details one after the other on Dispatchers.IO, then
     * caches and returns the combined list. A failed query yields an empty list for that type, so
     * onSuccess still fires with partial results. Example: 2 in-app details and a failed
     * subscription query give onSuccess a list of 2. Both callbacks run on the IO thread.
     */
    fun queryAllProducts(onSuccess: (productDetailsList: List<ProductDetails>) -> Unit, onError: (reason: String) -> Unit) {
        // Cold flow: the in-app query starts only when result.firstOrNull() collects it inside the
        // launched coroutine.
        val result = flow<List<ProductDetails>> {
            emit(suspendCoroutine { continuation ->
                val onQueryInAppProductsSuccess = { productDetailsList: List<ProductDetails> ->
                    continuation.resume(productDetailsList)
                }
                // The failure reason is dropped and the suspended collector resumes with an empty
                // list instead of an error.
                val onQueryInAppProductsError = { reason: String ->
                    continuation.resume(mutableListOf())
                }
                queryInAppProducts(
                    onQueryInAppProductsSuccess,
                    onQueryInAppProductsError
                )
            })
        }

        // Also cold, so the subscription query starts only after the in-app result has been
        // received.
        val subResult = flow<List<ProductDetails>> {
            emit(suspendCoroutine { continuation ->
                val onQuerySubsProductsSuccess = { productDetailsList: List<ProductDetails> ->
                    continuation.resume(productDetailsList)
                }
                val onQuerySubsProductsError = { reason: String ->
                    continuation.resume(mutableListOf())
                }

                querySubsProducts(
                    onQuerySubsProductsSuccess,
                    onQuerySubsProductsError
                )
            })
        }

        GlobalScope.launch(Dispatchers.IO) {
            val onFailed = {
                onError(GlobalApp.getString(R.string.gg_billing_query_failed))
            }

            val inAppProductDetails = result.firstOrNull()
            if (inAppProductDetails == null) {
                onFailed()
                return@launch
            }

            val subProductDetails = subResult.firstOrNull()

            if (subProductDetails == null) {
                onFailed()
                return@launch
            }

            // In-app details come first, followed by subscription details. This list replaces any
            // earlier cached list.
            val allProductDetails = inAppProductDetails + subProductDetails
            productDetailsList = allProductDetails
            onSuccess(allProductDetails)
        }
    }

    // 以下为Google支付内部处理逻辑
    companion object {
        /**
         * Companion helpers let internal code set the private cache and reach the private
         * queryProducts.
         */
        internal fun setProductDetails(client: GGBillingClient, list: List<ProductDetails>) {
            client.productDetailsList = list
        }

        internal fun queryProductDetailsFor(client: GGBillingClient, ids: List<String>, type: String,
                                            onSuccess: (List<ProductDetails>) -> Unit, onError: (String) -> Unit) {
            client.queryProducts(ids, type, onSuccess, onError)
        }

        /**
         * Turns a product-details response into a callback. OK passes the list through and
         * FEATURE_NOT_SUPPORTED reports the service as unavailable. SERVICE_DISCONNECTED
         * reconnects with retries and then repeats the same query with the same callbacks. Any
         * other code reports a query failure.
         */
        private fun onProductDetailsResponse(
            onSuccess: (productDetailsList: List<ProductDetails>) -> Unit,
            onError: (reason: String) -> Unit,
            billingClient: GGBillingClient,
            productsList: List<String>?,
            productType: String,
            billingResult: BillingResult,
            productDetailsList: List<ProductDetails>
        ) {
            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> {
                    // The product details list is successfully retrieved
                    onSuccess(productDetailsList) // Pass the retrieved product details list to the callback
                }

                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> {
                    onError(GlobalApp.getString(R.string.gg_billing_service_unavailable))
                }

                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> {
                    // Perform retry operation here
                    billingClient.startRetryBillingServiceConnection({
                        // Runs from the retry coroutine on Dispatchers.IO after a successful
                        // reconnect. The repeated query goes through this response handler again.
                        billingClient.queryProducts(productsList, productType, onSuccess, onError)
                    }, { onError(GlobalApp.getString(R.string.gg_billing_service_unavailable)) })
                }

                else -> {
                    onError(GlobalApp.getString(R.string.gg_billing_query_failed))
                }
            }
        }
    }

    /**
     * Finds the product in the cached details and launches the billing UI for it. If offerId
     * equals a subscription offer's basePlanId, that offer's token is attached; otherwise no token
     * is set, which also holds for in-app products. The return value only tells whether the launch
     * call returned OK, and the purchase outcome arrives later at purchasesUpdatedListener.
     */
    fun launchPurchaseFlow(activity: Activity, productId: String, offerId: String?): Boolean {
        // 创建 ProductDetailsParams
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder().also { productDetailsParamsBuilder ->
                // 设置要购买的商品详情
                val productDetails = productDetailsList?.find { it.productId == productId }
                if (productDetails == null) {
                    // also is inline, so this returns false from launchPurchaseFlow itself, not
                    // just from the lambda.
                    return false
                }
                productDetailsParamsBuilder.setProductDetails(productDetails)
                // A null offerId matches only offers whose basePlanId is null, so normally no
                // token is found.
                val offerToken = productDetails.subscriptionOfferDetails?.find { it.basePlanId == offerId }?.offerToken
                if (offerToken != null) {
                    productDetailsParamsBuilder.setOfferToken(offerToken)
                }
                productDetailsParamsBuilder.build()
            }.build()
        )
        // 创建 BillingFlowParams
        val billingFlowParams = BillingFlowParams.newBuilder().also { billingFlowParamsBuilder ->
            // 设置 ProductDetailsParams
            billingFlowParamsBuilder.setProductDetailsParamsList(productDetailsParamsList)
        }.build()

        // 发起购买流程
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        return billingResult.responseCode == BillingClient.BillingResponseCode.OK
    }

    /**
     * Uses the given purchases or, when they are null, all owned in-app and subscription
     * purchases, and passes them to the handler on Dispatchers.IO.
     */
    suspend fun checkUnProcessedPurchase(purchases: List<Purchase>? = null) {
        withContext(Dispatchers.IO) {
            processPurchaseHandler.processPurchasesUpdated(this@GGBillingClient, purchases ?: queryAllPurchasesAsync())
        }
    }

    /**
     * Consumes the purchase by its token so the product can be bought again. The result is only
     * logged, so callers cannot tell whether consumption failed.
     */
    suspend fun confirmConsumablePurchase(purchase: Purchase) {
        // 开始请求消耗（确认消费成功，Google Play接到这个请求后，这个商品才可以再次被购买）
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        val result = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }

        DLog.e(tag, "result:${result.billingResult.responseCode}")
        if (result.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            DLog.e(tag, "确认消费成功:${purchase.products.first()}")
        } else {
            DLog.e(tag, "确认消费失败:${purchase.products.first()}")
        }
    }

    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged. Pending purchases
     * and already acknowledged ones are just logged. The acknowledge result is only logged as
     * well.
     */
    suspend fun confirmUnConsumablePurchase(purchase: Purchase) {
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            DLog.e(tag, "未购买:${purchase.products.first()}")
            return
        }
        if (purchase.isAcknowledged) {
            DLog.e(tag, "已经通知:${purchase.products.first()}")
            return
        }
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
        val result = withContext(Dispatchers.IO) {
            billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
        }
        DLog.e(tag, "result:${result.responseCode}")
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            DLog.e(tag, "通知消费成功:${purchase.products.first()}")
        } else {
            DLog.e(tag, "通知消费失败:${purchase.products.first()}")
        }
    }

    /**
     * Makes a single connection attempt with no retry. A non-OK code is mapped to a fixed reason
     * text: SERVICE_UNAVAILABLE and BILLING_UNAVAILABLE share one text, and any unlisted code gets
     * a generic one. A later disconnect is only logged.
     */
    fun connectToPlay(onSuccess: () -> Unit, onError: (reason: String) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    DLog.e(tag, "google play 服务断开连接")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    DLog.e(tag, "google play 服务连接成功:${billingResult.responseCode}")
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        onSuccess()
                        return
                    }

                    val reason  = when (billingResult.responseCode) {
                        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "计费服务断开连接"
                        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "计费服务不可用"
                        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "计费服务不可用"
                        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "商品不可用"
                        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "开发者错误"
                        else -> "其他错误"
                    }

                    onError(reason)
                }
            })
        }
    }

    /**
     * Any result other than SUCCESS counts as unavailable, including states that only need an
     * update.
     */
    fun isPlayServicesAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val errorCode = googleApiAvailability.isGooglePlayServicesAvailable(GlobalApp.getContext())
        return errorCode == ConnectionResult.SUCCESS
    }

    /**
     * A null or empty id list succeeds at once with an empty list without contacting Play. If Play
     * services are missing, it reports an error. Otherwise it builds one Product per id, all with
     * the same type, and onProductDetailsResponse handles the reply, which may reconnect and call
     * this method again.
     */
    private fun queryProducts(productsIdArrayList: List<String>?, productType: String, onSuccess: (productDetailsList: List<ProductDetails>) -> Unit, onError: (reason: String) -> Unit) {
        if (productsIdArrayList.isNullOrEmpty()) {
            onSuccess(mutableListOf())
            return
        }
        // 检查 Google Play 服务是否可用
        if (!isPlayServicesAvailable()) {
            onError(GlobalApp.getString(R.string.gg_billing_service_unavailable))
            return
        }
        val params = QueryProductDetailsParams.newBuilder()
        val productList = productsIdArrayList.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        }

        params.setProductList(productList)
        billingClient.queryProductDetailsAsync(params.build()) { billingResult: BillingResult, productDetailsList: MutableList<ProductDetails> ->
            onProductDetailsResponse(onSuccess, onError,this, productsIdArrayList, productType, billingResult, productDetailsList)
        }
    }

    /**
     * Returns the owned purchases of one product type through the library's suspending extension.
     */
    suspend fun queryPurchasesAsync(productType: String): List<Purchase> {
        val queryPurchaseParams = QueryPurchasesParams.newBuilder().setProductType(productType)
        val result = billingClient.queryPurchasesAsync(queryPurchaseParams.build())
        return result.purchasesList
    }

    fun queryInAppProducts(onSuccess: (productDetailsList: List<ProductDetails>) -> Unit, onError: (reason: String) -> Unit) {
        val products = this.products.products
        // Any pType other than 0 counts as in-app. For example, entries with pType 0, 1 and 2 send
        // 1 and 2 here and 0 to querySubsProducts. A null products list becomes a null id list,
        // which queryProducts treats as empty.
        val inAppProducts = products?.filter { it.pType != 0 }
        val productsId = inAppProducts?.map { gg ->
            gg.pId!!
        }
        queryProducts(productsId, BillingClient.ProductType.INAPP, onSuccess, onError)
    }

    fun querySubsProducts(onSuccess: (productDetailsList: List<ProductDetails>) -> Unit, onError: (reason: String) -> Unit) {
        val products = this.products.products
        val subsProducts = products?.filter { it.pType == 0 }
        val productsId = subsProducts?.map { gg ->
            gg.pId!!
        }
        queryProducts(productsId, BillingClient.ProductType.SUBS, onSuccess, onError)
    }

    /**
     * Queries in-app first and then subscriptions, one after the other, and concatenates the two
     * lists in that order.
     */
    suspend fun queryAllPurchasesAsync(): List<Purchase> {
        val resultA = queryPurchasesAsync(BillingClient.ProductType.INAPP)
        val resultB = queryPurchasesAsync(BillingClient.ProductType.SUBS)

        val purchases = mutableListOf<Purchase>()
        purchases.addAll(resultA)
        purchases.addAll(resultB)

        return purchases
    }

    /**
     * Returns the library's history record list for one product type, which may be null.
     */
    suspend fun queryPurchaseHistory(productType: String): List<PurchaseHistoryRecord>? {
        val params = QueryPurchaseHistoryParams.newBuilder()
            .setProductType(productType)
        return billingClient.queryPurchaseHistory(params.build()).purchaseHistoryRecordList
    }
}

/**
 * Top-level internal entry point that forwards to the client's retry connection.
 */
internal fun startRetryBillingServiceConnectionFor(client: GGBillingClient, onSuccess: () -> Unit, onError: () -> Unit) {
    client.startRetryBillingServiceConnection(onSuccess, onError)
}
