/*
 * Base item view for ListRecyclerView. The adapter calls bindData with each item, and subclasses
 * report user events through dispatchItemEvent to the listener that was set, always with a null
 * extra.
 */
package com.galvivo.views.list_view;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Item view of a ListRecyclerView. Items report taps through their OnItemEventListener.
 */
public abstract class AbsListItemView extends FrameLayout {

    public interface OnItemEventListener {
        void onItemEvent(Object item, Object extra);
    }

    private OnItemEventListener mOnItemEventListener;

    public AbsListItemView(Context context) {
        super(context);
    }

    public abstract void bindData(Object data);

    public void setOnItemEventListener(OnItemEventListener listener) {
        mOnItemEventListener = listener;
    }

    public OnItemEventListener getOnItemEventListener() {
        return mOnItemEventListener;
    }

    /**
     * Reports the item to the listener, if one is set.
     */
    protected void dispatchItemEvent(Object item) {
        // With no listener set, the event is dropped.
        if (mOnItemEventListener != null) {
            mOnItemEventListener.onItemEvent(item, null);
        }
    }
}
