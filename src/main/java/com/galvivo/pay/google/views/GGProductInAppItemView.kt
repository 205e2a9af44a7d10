/*
 * Shows one in-app product as a clickable list row. bindData casts its input to a ProductsDTO and
 * stores it. It then sets the row's selected state, fills three text fields, and picks the enabled
 * state, opacity and button label from the product type and purchase state. A click plays the
 * click animation and dispatches the stored product to the listener passed to the constructor.
 * Child views are fetched through findCachedView, which keeps each found view in viewCache by id.
 */
package com.galvivo.pay.google.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.galvivo.anim.AnimUtils
import com.galvivo.pay.R
import com.galvivo.pay.google.model.GGProductModel
import com.galvivo.pay.google.model.isExtActive
import com.galvivo.views.list_view.AbsListItemView

class GGProductInAppItemView(context: Context, onEventListener: AbsListItemView.OnItemEventListener) :
    AbsListItemView(context) {
    /**
     * Keyed by view id and filled lazily by findCachedView, so a view that is found is looked up
     * in the hierarchy only once.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    val baseView: View =
        LayoutInflater.from(context).inflate(R.layout.d, this)
    private var productData: GGProductModel.ProductsDTO? = null

    init {
        setOnItemEventListener(onEventListener)
        baseView.setOnClickListener {
            AnimUtils.playClickAnim(it)
            // Dispatches whatever bindData stored last, or null if the row is clicked before any
            // bind.
            dispatchItemEvent(productData)
        }
    }

    override fun bindData(data: Any?) {
        // Unchecked cast: input of any other type throws ClassCastException here.
        val productModel = data as GGProductModel.ProductsDTO
        productData = productModel
        baseView.setSelected(productModel.isExtActive)
        productData?.let { dto ->
            baseView.findCachedView<TextView>(R.id.n)?.text = dto.pName
            baseView.findCachedView<TextView>(R.id.j)?.text = dto.pDes
            baseView.findCachedView<TextView>(R.id.l)?.text = dto.ext?.priceText
            // Only purchaseState 1 disables the row and drops it to 60% opacity; any other value,
            // or a null ext, leaves it enabled and opaque.
            val isStart = dto.ext?.purchaseState == 1
            baseView.setEnabled(!isStart)
            baseView.setAlpha(if (isStart) 0.6f else 1f)
            baseView.findCachedView<TextView>(R.id.m)?.isEnabled = !isStart
            // Button text depends on the product type and its status
            if (dto.pType == 1 && dto.ext?.purchaseState == 2) {
                baseView.findCachedView<TextView>(R.id.m)?.text = context.getString(R.string.l)
                return
            }
            if (dto.pType == 1 && dto.ext?.purchaseState == 1) {
                baseView.findCachedView<TextView>(R.id.m)?.text = context.getString(R.string.j)
                return
            }
            if (dto.pType == 1 && dto.ext?.purchaseState == 0) {
                baseView.findCachedView<TextView>(R.id.m)?.text = context.getString(R.string.j)
                return
            }
            // Reached when pType is not 1, or when pType is 1 with another state or a null ext;
            // state 1 picks i, and everything else picks k.
            if (dto.ext?.purchaseState == 1) {
                baseView.findCachedView<TextView>(R.id.m)?.text = context.getString(R.string.i)
            } else {
                baseView.findCachedView<TextView>(R.id.m)?.text = context.getString(R.string.k)
            }
        }
    }

    // Looks a child view up once and keeps it by id
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> View.findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            // Misses are not stored, so an id that is absent is searched again on every call.
            if (view != null) {
                viewCache[id] = view
            }
        }
        // Unchecked cast: asking for the wrong T fails only where the result is used.
        return view as T?
    }
}
