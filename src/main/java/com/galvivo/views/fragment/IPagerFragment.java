/*
 * Lets a pager host treat a page as a Fragment and read the PagerTag the host titles it from.
 */
package com.galvivo.views.fragment;

import androidx.fragment.app.Fragment;

/**
 * A fragment that can be a page of a pager host.
 */
public interface IPagerFragment {

    Fragment getFragment();

    PagerTag getFragmentTag();

    void setPagerTag(PagerTag tag);
}
