/*
 * Shows one category of in-app products as a two-column grid. init gives the recycler a
 * GridLayoutManager and registers this view as its item factory. bindData takes a list of
 * products, titles the block with the first product's category, and submits the list. Each item
 * view is built with this view's own listener, so a tap on a product reaches whoever listens on
 * this view.
 */
package com.galvivo.pay.google.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.galvivo.pay.R
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.views.list_view.AbsListItemView
import com.galvivo.views.list_view.IListViewFactory
import com.galvivo.views.list_view.ListRecyclerView

class GGProductInAppView(context: Context) : AbsListItemView(context), IListViewFactory {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    val baseView: View =
        LayoutInflater.from(context).inflate(R.layout.e, this)
    private var productList: List<GGProductModel.ProductsDTO>? = null

    override fun createItemView(viewType: Int): GGProductInAppItemView {
        // onItemEventListener must be set before the recycler asks for items; the !! throws
        // otherwise.
        return GGProductInAppItemView(context, onItemEventListener!!)
    }

    init {
        // The layout manager's span count of 2 lays the products out in two columns.
        baseView.findCachedView<ListRecyclerView>(R.id.e)?.setLayoutManager(
            GridLayoutManager(
                context,
                2
            )
        )
        baseView.findCachedView<ListRecyclerView>(R.id.e)?.setItemViewFactory(this)
    }

    override fun bindData(data: Any?) {
        // Unchecked cast: only the list type is checked here, not its elements.
        val productModel = data as List<GGProductModel.ProductsDTO>
        productList = productModel
        productModel?.let {
            // The title comes from the first element alone, which assumes the whole list shares
            // one category.
            baseView.findCachedView<TextView>(R.id.n)?.text = productModel.first().pCate
            baseView.findCachedView<ListRecyclerView>(R.id.e)
                ?.submitDataSets(productModel.map { it })
            // Called after submitDataSets so that the redraw uses the new items.
            baseView.findCachedView<ListRecyclerView>(R.id.e)?.notifyDataSetChanged()
        }
    }

    // Looks a child view up once and keeps it by id
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> View.findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }
}
