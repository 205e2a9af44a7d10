/*
 * Shows the billing products as subscription and in-app cards, lets the user select one and starts
 * a purchase for it through GGBillingProvider. On each resume, loadProducts asks GGProductModel to
 * refresh purchase info, then rebuilds groupProduct, marks a default selection, hands the groups
 * to the ListRecyclerView and updates the price label and pay button. The selection is stored in
 * the ext.active flag of each product or base plan, and item taps, findSelectedItem and the price
 * helpers all read and write that flag. products is lateinit and set in initView, so initView has
 * to run before loadProducts reads it.
 */
package com.galvivo.pay.google.views

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.galvivo.base.BaseFragment
import com.galvivo.pay.R
import com.galvivo.pay.google.GGBillingProvider
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.pay.google.model.GGProductModel.ProductsDTO
import com.galvivo.pay.google.model.resetExtState
import com.galvivo.utils.GlobalApp
import com.galvivo.views.StatefulLayout
import com.galvivo.views.list_view.AbsListItemView
import com.galvivo.views.list_view.IListViewFactory
import com.galvivo.views.list_view.ListRecyclerView
import com.galvivo.views.widgets.CommonToast
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

class GGFragmentProducts : BaseFragment(), GGBillingProvider.OnBillingUpdateListener,
    AbsListItemView.OnItemEventListener {
    //是否显示未到期的商品，包括价格类型未变更的订阅商品
    private val isShowPurchased: Boolean = true

    /**
     * Holds the provider's product objects themselves, so the selection and purchase state written
     * into their ext is shared with the list items.
     */
    private lateinit var products: List<ProductsDTO>

    // 1：按pCate分组的商品，0：pType为0的单个商品
    private val groupProduct = mutableListOf<Pair<Int, List<ProductsDTO>>>()

    override fun getLayoutId() = R.layout.fragment_gg_products

    // 0：订阅卡片，其他：内购卡片
    fun getProductItemView(@ProductCardType cardType: Int): AbsListItemView {
        return when (cardType) {
            1 -> GGProductInAppView(context!!)
            0 -> GGProductSubsView(context!!)
            else -> GGProductInAppView(context!!)
        }
    }

    override fun initView() {
        val rv = requireView().findViewById<ListRecyclerView>(R.id.rv_products)
        rv?.setEnableDrag(false)
        // The factory receives the type stored as the first element of each groupProduct pair, and
        // it routes item taps to onItemEvent.
        rv?.setItemViewFactory(object : IListViewFactory {
            override fun createItemView(type: Int): AbsListItemView {
                return getProductItemView(type)
                    .apply { setOnItemEventListener(this@GGFragmentProducts) }
            }
        })
        requireView().findViewById<ListRecyclerView>(R.id.rv_products)
            ?.setLayoutManager(LinearLayoutManager(requireActivity()))

        // While registered, billing updates redraw the list through onBillingUpdate, and onDestroy
        // removes the listener.
        GGBillingProvider.getInstance().setOnBillingUpdateListener(this)
        requireView().findViewById<Button>(R.id.btn_pay)?.setOnClickListener {
            findSelectedItem().let {
                startPay(it.first, it.second)
            }
        }
        // A null product list from the provider becomes an empty list, which leaves nothing to
        // show or select.
        products = GGBillingProvider.getInstance().products.products ?: mutableListOf()
    }

    override fun onBillingUpdate() {
        requireView().findViewById<ListRecyclerView>(R.id.rv_products)?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        GGBillingProvider.getInstance().clearBillingUpdateListener()
    }

    override fun onItemEvent(item: Any?, extra: Any?) {
        // Only one item can be selected: every ext state is reset first, then only the tapped
        // product or base plan, matched by equality, is activated.
        products.forEach { it.resetExtState() }
        if (item is ProductsDTO) {
            products.find { it == item }?.apply {
                ext?.active = true
            }
        } else if (item is ProductsDTO.SubsBasesDTO) {
            products.flatMap { it.subsBases ?: emptyList() }.find { it == item }?.apply {
                ext?.active = true
            }
        }
        requireView().findViewById<ListRecyclerView>(R.id.rv_products)?.notifyDataSetChanged()
        updatePriceInfo()
    }

    override fun onResume() {
        super.onResume()
        loadProducts()
    }

    private fun loadProducts() {
        showProgress()
        // The groups must be built before selectDefaultProduct runs, because it walks
        // groupProduct. The price info is updated after the list, so it reflects the default
        // selection.
        GGProductModel.refreshPurchaseInfo(products, {
            updateGroupDataByProducts()
            selectDefaultProduct()
            val rv = requireView().findViewById<ListRecyclerView>(R.id.rv_products)
            rv?.submitDataSetsWithType(groupProduct.map { android.util.Pair(it.first, it.second) })
            GGBillingProvider.getInstance().checkPurchase(activity!!)
            rv?.notifyDataSetChanged()
            updatePriceInfo()
            showContent()
        }, {
            // The error state's retry action calls loadProducts again.
            showError(it)
        })
    }

    private fun findSelectedItem(): Pair<ProductsDTO?, ProductsDTO.SubsBasesDTO?> {
        // If no product is active, the product that owns the active base plan is used. For
        // example, if only base plan B of product P is active, the first search finds nothing, so
        // the pair becomes (P, B).
        var product = products.find { it.ext?.active == true }
        val subBase = products.flatMap { it.subsBases ?: listOf() }.find { it.ext?.active == true }
        if (product == null) product = products.find { pp -> pp.subsBases?.any { sp -> sp == subBase } ?: false }
        return Pair(product, subBase)
    }

    private fun getSelectedPrice(): String {
        val selectedItem = findSelectedItem()
        return (selectedItem.first?.ext?.priceText ?: "")
            .let {
                // When the base plan has an ext, its priceText is used even if it is null, and the
                // trailing elvis operator then yields an empty string.
                if (selectedItem.second?.ext != null) selectedItem.second?.ext?.priceText else it
            } ?: ""
    }

    private fun getSelectedPurchaseState(): Int? {
        val selectedItem = findSelectedItem()
        // The base plan's state is read only when the product has no state.
        return selectedItem.first?.ext?.purchaseState
            ?: selectedItem.second?.ext?.purchaseState
    }

    /** 默认选中第一个未购买，或pType为1的商品 */
    private fun selectDefaultProduct() {
        // The loop goes through the groups in their built order, with in-app category groups first
        // and subscriptions after. For example, an item with purchaseState 1 and pType 0 is
        // skipped, and the next item with purchaseState 0 becomes active and ends the loop.
        groupProduct.flatMap { it.second }.forEach {
            val hasActive = it.ext?.purchaseState == 1
            if (!hasActive || it.pType == 1) {
                it.ext?.active = true
                return@selectDefaultProduct
            }
        }
    }

    private fun startPay(product: ProductsDTO?, subBase: ProductsDTO.SubsBasesDTO?) {
        // When there is no resolved product or pId, no purchase is launched. A null baseId means
        // no base plan is selected.
        val pId = product?.pId ?: return
        GGBillingProvider.getInstance().launchPurchase(activity!!, pId, subBase?.baseId)
    }

    private fun updateGroupDataByProducts() {
        groupProduct.clear()
        products
            .let { prods ->
                if (isShowPurchased) prods else prods.filter {
                    val hasPurchased = it.ext?.purchaseState == 1
                    //隐藏订阅中，未到期的非变更场景Product
                    !hasPurchased || it.pType == 1
                }
            }
            .let { prods ->
                val groupInApp = prods.filter { it.pType != 0 }
                val groupSubs = prods.filter { it.pType == 0 }
                // groupBy keeps the order in which each pCate first appears. For example, in-app
                // items with categories a, b, a and two subscriptions give the groups (1,[a1,a2]),
                // (1,[b]), (0,[s1]), (0,[s2]).
                val groupByCate = groupInApp.groupBy { it.pCate }
                groupByCate.keys.forEach { cate ->
                    groupProduct.add(Pair(1, groupByCate[cate]!!))
                }
                groupSubs.forEach {
                    groupProduct.add(Pair(0, listOf(it)))
                }
            }
    }

    private fun updatePriceInfo() {
        val btn = requireView().findViewById<Button>(R.id.btn_pay)
        // The button is disabled only when the state is exactly 1, so it stays enabled when
        // nothing is selected (null).
        btn?.isEnabled = getSelectedPurchaseState() != 1
        requireView().findViewById<TextView>(R.id.tv_price)?.text = getSelectedPrice()
    }

    fun showProgress(tips: String? = null) {
        // A null tips value shows the default loading string.
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)?.findViewById<TextView>(R.id.tv_loading_message)?.text =
            tips ?: GlobalApp.getString(R.string.loading)
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)?.showLoading()
    }

    fun showError(tips: String?) {
        CommonToast.show(tips)
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)?.findViewById<TextView>(R.id.tv_error_message)?.text =
            tips
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)?.findViewById<TextView>(R.id.tv_error_action)?.setText(R.string.retry)
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)?.showError { loadProducts() }
    }

    fun showContent() {
        requireView().findViewById<StatefulLayout>(R.id.stateful_layout)?.showContent()
    }

    /**
     * With SOURCE retention the annotation only marks cardType in source and has no effect at
     * runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ProductCardType {
        companion object
    }
}
