/*
 * Base class for pager pages. It holds the PagerTag that the host reads when it builds titles, and
 * it returns itself as the Fragment that the host's adapter shows.
 */
package com.galvivo.views.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.galvivo.base.BaseFragment;

/**
 * A page of PagerHostFragment; the host titles it from its PagerTag.
 */
public abstract class PagerFragment extends BaseFragment implements IPagerFragment {

    /**
     * Stays null until setPagerTag is called. The host reads it in notifyDataSetChanged, so set it
     * before handing the page over.
     */
    private PagerTag mPagerTag;

    @Override
    public abstract int getLayoutId();

    @Override
    public void initView() {
    }

    public View getCurrentView() {
        return getView();
    }

    public String getStr(int resId) {
        return getString(resId);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public PagerTag getFragmentTag() {
        return mPagerTag;
    }

    @Override
    public void setPagerTag(PagerTag tag) {
        mPagerTag = tag;
    }
}
