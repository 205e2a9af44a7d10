/*
 * Shows a subscription product as a card holding a two-column grid of its base options. bindData
 * takes a list but reads only its first product. From that product it sets the name, description,
 * button label and dimming by purchase state, then submits the product's subsBases to the grid.
 * Grid cells come from createItemView and share this view's listener, so option taps reach it.
 */
package com.galvivo.pay.google.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.galvivo.pay.R
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.pay.google.model.isExtActive
import com.galvivo.views.list_view.AbsListItemView
import com.galvivo.views.list_view.IListViewFactory
import com.galvivo.views.list_view.ListRecyclerView

class GGProductSubsView(context: Context) : AbsListItemView(context), IListViewFactory {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    val baseView: View =
        LayoutInflater.from(context).inflate(R.layout.f, this)
    var productData: GGProductModel.ProductsDTO? = null

    override fun createItemView(viewType: Int): GGProductSubsBaseItemView {
        // Requires onItemEventListener to be set before the grid creates cells; the !! throws
        // otherwise.
        return GGProductSubsBaseItemView(context, onItemEventListener!!)
    }

    init {
        baseView.findCachedView<ListRecyclerView>(R.id.e)?.setLayoutManager(
            GridLayoutManager(
                context,
                2
            )
        )
        baseView.findCachedView<ListRecyclerView>(R.id.e)?.setItemViewFactory(this)
    }

    override fun bindData(data: Any?) {
        val productModelList = data as List<GGProductModel.ProductsDTO>?
        productData = productModelList?.first()
        // Clears selection when there is no product or isExtActive is false.
        baseView.setSelected(productData?.isExtActive ?: false)
        var isStart = false
        productData?.let { dto ->
            baseView.findCachedView<TextView>(R.id.n)?.text = dto.pName
            baseView.findCachedView<TextView>(R.id.j)?.text = dto.pDes
            // State 1 dims the grid and the button to 60% and disables the button. Unlike the
            // in-app row, the card itself stays enabled.
            isStart = dto.ext?.purchaseState == 1
            // The !! requires the grid to exist in the inflated layout.
            baseView.findCachedView<ListRecyclerView>(R.id.e)!!.setAlpha(if (isStart) 0.6f else 1f)
            baseView.findCachedView<TextView>(R.id.m)?.setAlpha(if (isStart) 0.6f else 1f)
            baseView.findCachedView<TextView>(R.id.m)?.isEnabled = !isStart
            // State 1 shows R.string.m; any other state, or a null ext, shows n.
            if (dto.ext?.purchaseState == 1) {
                baseView.findCachedView<TextView>(R.id.m)?.text = context.getString(R.string.m)
            } else {
                baseView.findCachedView<TextView>(R.id.m)?.text = context.getString(R.string.n)
            }
            // When subsBases is null nothing is submitted, so the grid keeps its previous
            // contents.
            dto.subsBases?.let { subsBases ->
                baseView.findCachedView<ListRecyclerView>(R.id.e)
                    ?.submitDataSets(subsBases.map { it })
                baseView.findCachedView<ListRecyclerView>(R.id.e)?.notifyDataSetChanged()
            }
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
