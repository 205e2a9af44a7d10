/*
 * Generic RecyclerView adapter over a list of CardItemData. The card factory receives each item's
 * stored view type and builds a card view, which is wrapped in a RecyclerViewHolder. Binding
 * passes the whole item to the card's bindData. The factory must be set before the list creates
 * any views.
 */
package com.galvivo.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardAdapter;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.adapter.core.ICardItemView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter
        implements ICardAdapter {

    private ICardItemFactory mFactory;

    protected List<CardItemData> mData = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RecyclerViewHolder) holder).getCardItemView().bindData(mData.get(position));
    }

    /**
     * Payloads are ignored, so a partial update rebinds the full item like the two-argument bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List payloads) {
        ((RecyclerViewHolder) holder).getCardItemView().bindData(mData.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ICardItemView holder = mFactory.createCardItemView(parent.getContext(), viewType);
        return new RecyclerViewHolder(holder);
    }

    /**
     * 动态加载其他内容,notify到刷新效果
     * @param data
     */
    public void setData(List<CardItemData> data) {
        // Keeps the caller's list itself rather than a copy, and redraws every row.
        mData = data;
        notifyDataSetChanged();
    }

    public void setFactory(ICardItemFactory factory) {
        this.mFactory = factory;
    }

    public ICardItemFactory getFactory() {
        return mFactory;
    }


}
