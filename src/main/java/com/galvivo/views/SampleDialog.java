/*
 * A two-button confirm dialog built from base_sample_dialog. Setters fill the title, message and
 * button texts, and both buttons report to one OnDialogListener as a boolean. Pressing a button
 * does not dismiss anything, so the listener or caller decides when to call dismiss.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Title, message and cancel/confirm buttons. The listener hears which button was pressed; the
 * dialog stays open until dismissed.
 */
public class SampleDialog extends Dialog implements View.OnClickListener {

    /**
     * Public so callers can reach the four views and style them directly; it is filled once in the
     * constructor.
     */
    public final ViewHolder viewHolder;
    private OnDialogListener mListener;

    public SampleDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        setContentView(R.layout.base_sample_dialog);
        // android.R.id.content is the frame that holds the inflated layout, so setContentView must
        // come before this lookup.
        viewHolder = new ViewHolder(findViewById(android.R.id.content));
        viewHolder.cancelView.setOnClickListener(this);
        viewHolder.confirmView.setOnClickListener(this);
    }

    public void setTitleText(CharSequence text) {
        viewHolder.titleView.setText(text);
    }

    public void setContentText(CharSequence text) {
        viewHolder.messageView.setText(text);
    }

    /**
     * Same as setContentText.
     */
    public void setMessageText(CharSequence text) {
        setContentText(text);
    }

    public void setConfirmText(CharSequence text) {
        viewHolder.confirmView.setText(text);
    }

    public void setCancelText(CharSequence text) {
        viewHolder.cancelView.setText(text);
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mListener = listener;
    }

    /**
     * Same as setOnDialogListener.
     */
    public void setOnButtonClickListener(OnDialogListener listener) {
        setOnDialogListener(listener);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // Only the two buttons send clicks here, so any view other than confirm counts as
            // cancel.
            mListener.onResult(v == viewHolder.confirmView);
        }
    }

    public interface OnDialogListener {
        /**
         * @param confirm true for the confirm (right) button, false for cancel
         */
        void onResult(boolean confirm);
    }

    public static class ViewHolder {
        public final TextView titleView;
        public final TextView messageView;
        public final TextView cancelView;
        public final TextView confirmView;

        /**
         * Package-private: only the dialog builds it, from the root of its own content.
         */
        ViewHolder(View root) {
            titleView = root.findViewById(R.id.base_dialog_title);
            messageView = root.findViewById(R.id.base_dialog_message);
            cancelView = root.findViewById(R.id.base_dialog_cancel);
            confirmView = root.findViewById(R.id.base_dialog_confirm);
        }
    }
}
