/*
 * The view registers itself as its own click listener, so a later setOnClickListener replaces the
 * toggle. The on/off value lives only in the selected state, and it is read back after flipping,
 * so the listener receives the new value.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Two-state image: the state is the selected state (so a selector src shows it). A tap flips it
 * and tells the listener; setSwitchStatus sets it silently.
 */
public class SwitchImageView extends AppCompatImageView implements View.OnClickListener {

    private OnSwitcherListener mListener;

    public SwitchImageView(Context context) {
        this(context, null);
    }

    public SwitchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(this);
    }

    /**
     * Does not notify the listener, so restoring a saved value never triggers a callback.
     */
    public void setSwitchStatus(boolean on) {
        setSelected(on);
    }

    public void setOnSwitcherListener(OnSwitcherListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        setSelected(!isSelected());
        if (mListener != null) {
            mListener.onSwitcherChanged(isSelected());
        }
    }

    public interface OnSwitcherListener {
        void onSwitcherChanged(boolean isOn);
    }
}
