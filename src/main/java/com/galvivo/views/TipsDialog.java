/*
 * Shows one message in base_tips_dialog that closes on an outside touch. A static field records
 * the last dialog shown so that checkShowing can report whether one is up.
 */
package com.galvivo.views;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * A one-message dialog. checkShowing lets a host ask whether one is on screen.
 */
public class TipsDialog extends Dialog {

    private static TipsDialog sShowing;

    public TipsDialog(Context context, CharSequence tips) {
        super(context, R.style.BaseDialogStyle);
        setContentView(R.layout.base_tips_dialog);
        ((TextView) findViewById(R.id.base_tips_message)).setText(tips);
        setCanceledOnTouchOutside(true);
        setOnDismissListener(dialog -> {
            // Cleared only when this dialog is the one recorded, so an older dialog closing cannot
            // wipe a newer one's record.
            if (sShowing == this) {
                sShowing = null;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        sShowing = this;
    }

    /**
     * @return 1 if a TipsDialog is showing, else 0
     */
    public static int checkShowing() {
        // isShowing is also checked, so a record that was never cleared reads as 0.
        return sShowing != null && sShowing.isShowing() ? 1 : 0;
    }
}
