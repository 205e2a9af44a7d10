/*
 * Gives AbsStatefulLayout a layout for each state and wraps setState in one show method per state.
 * For the error state it also wires the retry action on the view that setState returns.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.views.widgets.AbsStatefulLayout;

/**
 * The app's stateful frame: loading (R.id.tv_loading_message), progress overlay, empty (R.id.n0)
 * and error (R.id.tv_error_message, retry on R.id.tv_error_action).
 */
public class StatefulLayout extends AbsStatefulLayout {

    public StatefulLayout(Context context) {
        super(context);
    }

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getStateLayoutId(State state) {
        // Any state without its own case, ERROR among them, gets the error layout.
        switch (state) {
            case LOADING:
                return R.layout.base_stateful_loading;
            case PROGRESS:
                return R.layout.base_stateful_progress;
            case EMPTY:
                return R.layout.base_stateful_empty;
            default:
                return R.layout.base_stateful_error;
        }
    }

    public void showContent() {
        setState(State.CONTENT);
    }

    public void showLoading() {
        setState(State.LOADING);
    }

    /**
     * A progress overlay on top of the still-visible content.
     */
    public void showProgress() {
        setState(State.PROGRESS);
    }

    public void showEmpty() {
        setState(State.EMPTY);
    }

    public void showError() {
        // A null listener hides the retry action.
        showError(null);
    }

    /**
     * The retry action shows only when a listener is given.
     */
    public void showError(OnClickListener retryListener) {
        View errorView = setState(State.ERROR);
        // The search runs only inside the error view that setState returned.
        View action = errorView.findViewById(R.id.tv_error_action);
        // The listener is set on every call, so a null one also clears a retry handler left by an
        // earlier showError.
        action.setOnClickListener(retryListener);
        action.setVisibility(retryListener == null ? GONE : VISIBLE);
    }
}
