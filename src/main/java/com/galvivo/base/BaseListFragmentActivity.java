/*
 * The activity version of BaseListFragment. BaseActivity runs doOnCreate after setContentView, and
 * doOnCreate wires a BaseListHelper to this activity as its IListHost.
 */
package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.List;
import java.util.Map;

/**
 * Activity showing a paged card list. After the content view is set: list set up, doInitialize,
 * then the first request if isStartRequest.
 */
public abstract class BaseListFragmentActivity extends BaseActivity implements BaseListHelper.IListHost {

    protected BaseListHelper mListHelper;
    protected BaseListHelper.ViewHolder mViewHolder;

    @Override
    protected void doOnCreate() {
        // android.R.id.content already holds the layout from getLayoutId at this point, so the
        // breadth-first search covers everything this activity inflated.
        mViewHolder = new BaseListHelper.ViewHolder(findViewById(android.R.id.content));
        mListHelper = new BaseListHelper(this, mViewHolder);
        doInitialize();
        // doInitialize has already run, so anything it sets up is in place before the first
        // request.
        if (isStartRequest()) {
            mListHelper.startRequest();
        }
    }

    public void doInitialize() {
    }

    public abstract String getRequestUrl();

    public abstract ICardItemFactory getCardFactory();

    public abstract List<CardItemData> parseData(String json);

    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }

    public void onRequestFailed(int type, Throwable e) {
        mListHelper.showDefaultError(type);
    }

    @Override
    public List<CardItemData> getData() {
        // Valid only after doOnCreate; before that mListHelper is null.
        return mListHelper.getData();
    }

    @Override
    public void notifyDataSetChanged() {
        mListHelper.notifyDataSetChanged();
    }
}
