/*
 * Builder-style helper: with() wraps a context, and shareText sends plain text through an
 * ACTION_SEND chooser started from that context.
 */
package com.galvivo.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the system share sheet.
 */
public class ShareUtils {
    private final Context context;

    private ShareUtils(Context context) {
        this.context = context;
    }

    public static ShareUtils with(Context context) {
        return new ShareUtils(context);
    }

    public void shareText(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser heading to the system.
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets a context that is not an activity, such as the application, start the
        // chooser.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
