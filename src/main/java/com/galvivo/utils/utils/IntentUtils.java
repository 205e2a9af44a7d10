/*
 * Starts activities from any Context. It adds the flags a non-activity caller needs, and it falls
 * back to a plain start when no result can be delivered.
 */
package com.galvivo.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IntentUtils {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an activity.
     */
    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android refuses an activity start from a non-activity context without this flag; the
            // flag is added to the caller's own Intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A result comes back only when the context is an activity; otherwise this is a plain start.
     */
    public static void startActivityForResult(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            startActivity(context, intent);
        }
    }

    /**
     * Starts the activity and brings its task to the front.
     */
    public static void toActivity(Context context, Intent intent) {
        // If an instance of the target activity is already in the task, this flag moves that
        // instance to the top instead of creating another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(context, intent);
    }
}
