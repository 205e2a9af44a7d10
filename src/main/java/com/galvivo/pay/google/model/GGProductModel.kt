/*
 * Holds a product catalog parsed from JSON and enriches each product with Google Play billing
 * data. parseJson builds the model with Gson, and refreshPurchaseInfo then connects to Play, loads
 * purchases and product details, matches them to each product by pId, and stores them through
 * bindProductExt before calling onSuccess. Failures go to onError.
 */
package com.galvivo.pay.google.model

import com.galvivo.annotation.NotProguard
import com.galvivo.pay.R
import com.galvivo.pay.google.GGBillingProvider
import com.galvivo.utils.GlobalApp
import com.galvivo.utils.utils.GsonHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.io.Serializable

@NotProguard
class GGProductModel : Serializable {
    var title: String? = null
    var products: MutableList<ProductsDTO>? = null

    companion object {

        @JvmStatic
        fun parseJson(json: String): GGProductModel {
            return GsonHelper.getInstance().fromJson(json, GGProductModel::class.java)
        }

        @JvmStatic
        fun refreshPurchaseInfo(
            products: List<ProductsDTO>,
            onSuccess: () -> Unit,
            onError: (String) -> Unit
        ) {
            // On the main dispatcher both callbacks run on the main thread, while the suspend
            // calls are awaited in order: connect, purchases, details.
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val err =
                        GGBillingProvider.getInstance().connectToPlaySuspend()
                    // A non-null result from the connection is an error message, and nothing
                    // further is queried.
                    if (null != err) {
                        onError(err)
                        return@launch
                    }
                    val ps = GGBillingProvider.getInstance().getPurchaseSuspend()
                    val sd = GGBillingProvider.getInstance().getProductDetailsSuspend()
                    // No product details known to Play: nothing can be bought, so show the error.
                    if (sd.isEmpty()) {
                        onError(GlobalApp.getString(R.string.gg_billing_query_failed))
                        return@launch
                    }
                    products.forEach {
                        // find keeps the first match, and a product with no matching detail or
                        // purchase passes null to bindProductExt.
                        val skuDetail = sd.find { pd ->
                            pd.productId == it.pId
                        }
                        val purchase = ps.find { purchase ->
                            purchase.products.contains(it.pId)
                        }
                        it.bindProductExt(skuDetail, purchase)
                    }
                    onSuccess()
                } catch (e: Exception) {
                    // An exception with no message falls back to the generic query-failed string.
                    onError(e.message ?: GlobalApp.getString(R.string.gg_billing_query_failed))
                }
            }
        }
    }

    @NotProguard
    class ProductsDTO :Serializable{
        var busType: Int? = 0
        var pType: Int? = null
        var pId: String? = null
        var pName: String? = null
        var pDes: String? = null
        var pCate: String? = null
        var subsBenfs: List<String>? = null
        var subsBases: List<SubsBasesDTO>? = null
        /**
         * Transient fields are skipped by Java serialization and, by default, by Gson, so ext is
         * null after parseJson until bound.
         */
        @Transient var ext: GGProductExtModel? = null

    @NotProguard
        class SubsBasesDTO :Serializable{
            var baseId: String? = null
            var baseDes: String? = null
            @Transient var ext: GGProductExtModel? = null
        }
    }
}
