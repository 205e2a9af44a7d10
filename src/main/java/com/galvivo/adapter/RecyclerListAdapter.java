/*
 * Extends the card adapter so every card it creates gets the list's event and list interfaces.
 * Cards are sized by the scroll direction. Before each bind, the card is given the whole data
 * list. The two impls must be set before views are created, because each card copies them only
 * once, in onCreateViewHolder.
 */
package com.galvivo.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.base.IBaseEventInterface;
import com.galvivo.base.IBaseListInterface;

import java.util.List;

/**
 * Card adapter that hands every card the list's event and list interfaces and the data list.
 */
public class RecyclerListAdapter extends RecyclerAdapter {

    /**
     * Kept only for subclasses; nothing here reads it.
     */
    protected Context mContext;
    private IBaseEventInterface mBaseEventImpl;
    private IBaseListInterface mBaseListImpl;

    public RecyclerListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only cards created after this call see the new impl; existing cards keep the one they were
     * given.
     */
    public void setBaseEventImpl(IBaseEventInterface baseEventImpl) {
        mBaseEventImpl = baseEventImpl;
    }

    public void setBaseListImpl(IBaseListInterface baseListImpl) {
        mBaseListImpl = baseListImpl;
    }

    public List<CardItemData> getData() {
        // Returns the live list, not a copy, so changing it directly bypasses the insert
        // notifications addData sends.
        return mData;
    }

    /**
     * Appends the items and reports them as inserted at the end.
     */
    public void addData(List<CardItemData> data) {
        int start = mData.size();
        mData.addAll(data);
        // With 5 items present and 3 added, this reports positions 5 to 7 as inserted. An empty
        // list reports a range of 0.
        notifyItemRangeInserted(start, data.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Assumes the superclass always creates a RecyclerViewHolder; any other holder type fails
        // this cast.
        ICardItemView card = ((RecyclerViewHolder) holder).getCardItemView();
        card.setBaseEventImpl(mBaseEventImpl);
        card.setBaseListImpl(mBaseListImpl);
        // Cards fill the width of a vertical list; in a horizontal one they keep their own size.
        RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
        // With no layout manager attached yet, the list is treated as vertical, so cards are made
        // full width.
        boolean vertical = manager == null || manager.canScrollVertically();
        // These params replace any the card set itself, so only the width rule and a wrapped
        // height survive.
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(
                vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RecyclerViewHolder) holder).getCardItemView().setDataList(mData);
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        ((RecyclerViewHolder) holder).getCardItemView().setDataList(mData);
        super.onBindViewHolder(holder, position, payloads);
    }
}
