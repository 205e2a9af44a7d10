/*
 * Shows one subscription base option as a clickable grid cell. bindData stores the SubsBasesDTO,
 * sets the enabled and selected states, and fills the description and price texts. A click
 * animates the cell and dispatches the stored option to the listener supplied by the parent grid.
 */
package com.galvivo.pay.google.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galvivo.anim.AnimUtils
import com.galvivo.pay.R
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.views.list_view.AbsListItemView

class GGProductSubsBaseItemView(context: Context, onEventListener: AbsListItemView.OnItemEventListener) :
    AbsListItemView(context) {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    val baseView: View =
        LayoutInflater.from(context).inflate(R.layout.g, this)
    private var subsBase: GGProductModel.ProductsDTO.SubsBasesDTO? = null

    init {
        setOnItemEventListener(onEventListener)
        baseView.setOnClickListener {
            AnimUtils.playClickAnim(it)
            // Sends the option from the latest bind, or null before the first one.
            dispatchItemEvent(subsBase)
        }
    }

    override fun bindData(data: Any?) {
        val subBaseDTO = data as GGProductModel.ProductsDTO.SubsBasesDTO
        subsBase = subBaseDTO
        // Disabled only when the state is 1; with a null ext the comparison is null != 1, so the
        // cell stays enabled.
        baseView.setEnabled(subBaseDTO.ext?.purchaseState != 1)
        // Falls back to not selected when ext or active is null.
        baseView.setSelected(subsBase?.ext?.active ?: false)
        subsBase?.let { baseBean ->
            baseView.findCachedView<TextView>(R.id.g)?.text = baseBean.baseDes
            baseView.findCachedView<TextView>(R.id.f)?.text = baseBean.ext?.priceText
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
