/*
 * A pager page that shows a card list driven by BaseListHelper. The fragment keeps its first
 * inflated view and hands it back whenever its view is created again. initView builds the list
 * helper only once, so coming back to the page reuses the existing list instead of building and
 * requesting it again.
 */
package com.galvivo.views.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.IRefreshInterface;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListHelper;

import java.util.List;
import java.util.Map;

/**
 * Pager page showing a paged card list (see BaseListHelper). The view is kept in mView and reused
 * when the fragment's view is created again, and the list is set up only once: the header from
 * getHeaderView becomes item 0, then initFragment runs, then the first request if isStartRequest.
 */
public abstract class PagerListFragment extends PagerFragment implements IRefreshInterface, BaseListHelper.IListHost {

    /**
     * One dp in pixels.
     */
    protected int DP = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    protected View mView;
    protected BaseListHelper mListHelper;
    protected BaseListHelper.ViewHolder mViewHolder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A view still attached to its old container is detached first: a view can have only one
        // parent, and adding it again would throw.
        if (mView == null) {
            mView = super.onCreateView(inflater, container, savedInstanceState);
        } else if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        return mView;
    }

    @Override
    public void initView() {
        // Runs only once. When the cached view comes back, the helper already exists, so nothing
        // is rebuilt or requested.
        if (mListHelper != null) {
            return;
        }
        // Wraps mView, so this depends on onCreateView having run first.
        mViewHolder = new BaseListHelper.ViewHolder(mView);
        mListHelper = new BaseListHelper(this, mViewHolder);
        initFragment();
        // initFragment runs before the first request, so any setup a subclass does there is in
        // place when data loads.
        if (isStartRequest()) {
            mListHelper.startRequest();
        }
    }

    protected void initFragment() {
    }

    /**
     * Reloads page 1.
     */
    @Override
    public void onRefresh() {
        // Needs initView to have run, because mListHelper is null before that.
        mListHelper.requestData(1, true);
    }

    public abstract String getRequestUrl();

    public abstract ICardItemFactory getCardFactory();

    public abstract List<CardItemData> parseData(String json);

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
