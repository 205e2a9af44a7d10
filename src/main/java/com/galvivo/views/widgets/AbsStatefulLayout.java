/*
 * Keeps an EnumMap from each non-CONTENT state to its inflated view. onFinishInflate creates these
 * views after the XML children exist, appended last. setState then walks every child, showing only
 * the chosen state view and treating all other children as content. Subclasses supply layouts
 * through getStateLayoutId and fill in the view that setState returns.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import java.util.EnumMap;
import java.util.Map;

/**
 * Frame around content children (declared in XML) that can lay a state view over them. The state
 * views are inflated once, hidden, from getStateLayoutId. PROGRESS keeps the content visible under
 * its overlay; LOADING, EMPTY and ERROR hide it.
 */
public abstract class AbsStatefulLayout extends FrameLayout {

    public enum State {
        CONTENT, LOADING, PROGRESS, EMPTY, ERROR
    }

    private State mState = State.CONTENT;
    private final Map<State, View> mStateViews = new EnumMap<>(State.class);

    public AbsStatefulLayout(Context context) {
        super(context);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsStatefulLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract int getStateLayoutId(State state);

    public State getState() {
        return mState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureStateViews();
    }

    /**
     * Inflates every state view once, hidden, so their texts can be set before they show.
     */
    private void ensureStateViews() {
        // Non-empty means the views already exist. setState also calls this, so a layout built in
        // code still gets them and a second call adds no duplicates.
        if (!mStateViews.isEmpty()) {
            return;
        }
        for (State state : State.values()) {
            if (state == State.CONTENT) {
                continue;
            }
            // Inflated with this as parent but not attached, so the root's layout params come from
            // this FrameLayout; addView attaches it below.
            View stateView = LayoutInflater.from(getContext()).inflate(getStateLayoutId(state), this, false);
            // Swallows touches so nothing under the state view reacts.
            stateView.setClickable(true);
            stateView.setVisibility(GONE);
            mStateViews.put(state, stateView);
            addView(stateView);
        }
    }

    /**
     * Switches to the state and returns its view (null for CONTENT).
     */
    protected View setState(State state) {
        ensureStateViews();
        mState = state;
        View stateView = mStateViews.get(state);
        boolean contentVisible = state == State.CONTENT || state == State.PROGRESS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mStateViews.containsValue(child)) {
                child.setVisibility(child == stateView ? VISIBLE : GONE);
            } else {
                // INVISIBLE rather than GONE keeps the content's size in layout, so LOADING, EMPTY
                // or ERROR do not collapse a wrap_content frame.
                child.setVisibility(contentVisible ? VISIBLE : INVISIBLE);
            }
        }
        if (stateView != null) {
            // Moves the state view to the end of the child list, above any content added after
            // inflation.
            stateView.bringToFront();
        }
        return stateView;
    }
}
