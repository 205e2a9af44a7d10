/*
 * Connects the fragment's view to a BaseListHelper. initView collects the list views and creates
 * the helper with this fragment as IListHost. From then on, the helper calls back into
 * getRequestUrl, getCardFactory, parseData and getLayoutManager. getData and notifyDataSetChanged
 * forward to the helper.
 */
package com.galvivo.base;

import android.content.res.Resources;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;

import java.util.List;
import java.util.Map;

/**
 * Fragment showing a paged card list. Subclasses name the request and turn replies into cards;
 * BaseListHelper does the loading. Once the view exists: list set up, doInitialize, then the first
 * request if isStartRequest.
 */
public abstract class BaseListFragment extends BaseFragment implements BaseListHelper.IListHost {

    /**
     * One dp in pixels.
     */
    protected int DP = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    protected BaseListHelper mListHelper;
    protected BaseListHelper.ViewHolder mViewHolder;

    @Override
    protected void initView() {
        mViewHolder = new BaseListHelper.ViewHolder(getView());
        mListHelper = new BaseListHelper(this, mViewHolder);
        // doInitialize runs after the helper exists, so mListHelper can be used there. It also
        // runs before the first request, so state set there is seen by getRequestUrl and
        // getRequestParams.
        doInitialize();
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
        return new LinearLayoutManager(getContext());
    }

    public void onRequestFailed(int type, Throwable e) {
        // Default failure handling: a load-more failure (type 2) or a failure while cards are
        // already shown leaves the screen as it is.
        mListHelper.showDefaultError(type);
    }

    @Override
    public List<CardItemData> getData() {
        // mListHelper is null until initView has run, so calling this earlier throws.
        return mListHelper.getData();
    }

    @Override
    public void notifyDataSetChanged() {
        mListHelper.notifyDataSetChanged();
    }
}
