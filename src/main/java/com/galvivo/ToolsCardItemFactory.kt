/*
 * Creates the card views for list adapters: view type 13 gives a feedback card and every other
 * type an empty card. One factory is shared through a lazily created companion instance.
 */
package com.galvivo

import android.content.Context
import com.galvivo.adapter.core.CardItemData
import com.galvivo.adapter.core.EmptyCardImpl
import com.galvivo.adapter.core.ICardItemFactory
import com.galvivo.adapter.core.ICardItemView
import com.galvivo.card.FeedbackItemCardImpl

class ToolsCardItemFactory : ICardItemFactory<CardItemData, ICardItemView<CardItemData>> {
    override fun createCardItemView(context: Context, viewType: Int): ICardItemView<CardItemData> {
        return if(viewType == 13){
            FeedbackItemCardImpl(context)
        }else EmptyCardImpl(context)
    }

    companion object{
        /**
         * Created on first access. Kotlin's default lazy mode is synchronized, so every caller
         * gets the same instance.
         */
        val instance by lazy {
            ToolsCardItemFactory()
        }
    }
}
