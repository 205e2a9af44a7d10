/*
 * Dialog in the shared base dialog style; its content is set once, in the constructor, from a
 * fixed layout.
 */
package com.galvivo.views.widgets;

import android.app.Dialog;
import android.content.Context;

import com.galvivo.views.R;

/**
 * A spinner-only dialog.
 */
public class DialogLoading extends Dialog {

    public DialogLoading(Context context) {
        super(context, R.style.BaseDialogStyle);
        setContentView(R.layout.base_dialog_loading);
    }
}
