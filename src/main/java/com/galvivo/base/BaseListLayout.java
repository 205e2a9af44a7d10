/*
 * Base view for self-contained paged card lists. A subclass supplies the layout, the request URL,
 * the card factory, the JSON parsing and the layout manager. The layout itself is handed to
 * BaseListHelper as its host, together with a view holder over the inflated views. The helper and
 * holder exist before doInitialize runs, so a subclass can use them there. getData,
 * notifyDataSetChanged and the default error display are forwarded to the helper.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.List;
import java.util.Map;

/**
 * A paged card list as a view: the constructor inflates getLayoutId into itself, sets the list up,
 * calls doInitialize and then makes the first request if isStartRequest.
 */
public abstract class BaseListLayout extends FrameLayout implements BaseListHelper.IListHost {

    /**
     * One dp in pixels.
     */
    protected int DP = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    protected BaseListHelper mListHelper;
    protected BaseListHelper.ViewHolder mViewHolder;

    public BaseListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attach set to true, inflate returns this layout itself, so the view holder looks
        // its views up across the whole layout.
        View root = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        mViewHolder = new BaseListHelper.ViewHolder(root);
        mListHelper = new BaseListHelper(this, mViewHolder);
        // These calls run inside the superclass constructor, before any subclass field
        // initializers, so overrides of getLayoutId, doInitialize and isStartRequest must not
        // depend on subclass fields.
        doInitialize();
        if (isStartRequest()) {
            mListHelper.startRequest();
        }
    }

    public abstract int getLayoutId();

    public void doInitialize() {
    }

    public abstract String getRequestUrl();

    public abstract ICardItemFactory getCardFactory();

    public abstract List<CardItemData> parseData(String json);

    /**
     * Called by the list setup. The default gives a vertical single-column list; override it for
     * grids or other arrangements.
     */
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    public void onRequestFailed(int type, Throwable e) {
        mListHelper.showDefaultError(type);
    }

    @Override
    public List<CardItemData> getData() {
        return mListHelper.getData();
    }

    @Override
    public void notifyDataSetChanged() {
        mListHelper.notifyDataSetChanged();
    }
}
