/*
 * Wraps a card view so the adapter can reach it again when binding data.
 */
package com.galvivo.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.ICardItemView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private ICardItemView mItemView;

    public RecyclerViewHolder(ICardItemView itemView) {
        super(itemView.getView());
        mItemView = itemView;
    }

    public ICardItemView getCardItemView() {
        return mItemView;
    }
}
