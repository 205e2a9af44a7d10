/*
 * Fixes the order in which a fragment builds its view: onCreateView inflates getLayoutId, then
 * onViewCreated hands control to initView. onShow and onHidden are empty hooks that the hosting
 * screen drives.
 */
package com.galvivo.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment base: inflates getLayoutId and calls initView once the view exists. Hosts that show
 * and hide fragments call onShow and onHidden.
 */
public abstract class BaseFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; passing true would make inflate return the container instead.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    protected abstract int getLayoutId();

    /**
     * Runs after the view is created, so getView() is non-null here.
     */
    protected void initView() {
    }

    /**
     * The host has made this fragment the visible one.
     */
    public void onShow() {
    }

    /**
     * The host has hidden this fragment.
     */
    public void onHidden() {
    }
}
