/*
 * Routes a click on one of the app's own ads by its type and URL, reports the click once, then
 * notifies a single global listener.
 */
package com.galvivo.adv.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.galvivo.adv.AdvManager;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.utils.debug.DLog;

import org.greenrobot.eventbus.EventBus;

/**
 * Where a click on one of the app's own ads goes, and who is told about it.
 */
public class AdvSchemaCenter {

    public interface OnAdvSchemeJumpListener {
        void onAdvSchemeJump(AdvItemModel advItemModel);
    }

    /**
     * Only one listener is held; setting another replaces it.
     */
    private static OnAdvSchemeJumpListener sListener;

    public static void setOnAdvSchemeJumpListener(OnAdvSchemeJumpListener listener) {
        sListener = listener;
    }

    /**
     * A download ad (adType 1) posts a DownloadEvent. A link into this app (AdvManager's scheme)
     * is opened with the item as the "adItemData" extra, and SchemaCenter reports the click there;
     * any other link opens in the browser and the click is reported here.
     */
    public static void onAdvClick(Context context, AdvItemModel item) {
        String url = item.getAdUrl();
        if (TextUtils.isEmpty(url)) {
            // An empty URL does nothing, and the listener is not called.
            return;
        }
        if (item.getAdType() == 1) {
            AdStatisticHelper.getInstance().reportClick(item);
            EventBus.getDefault().post(new DownloadEvent(url));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            String appScheme = AdvManager.getInstance().getAppScheme();
            if (appScheme != null && url.startsWith(appScheme)) {
                // The package restriction keeps the in-app link inside this app; the click is
                // counted by the receiving screen.
                intent.setPackage(context.getPackageName());
                intent.putExtra("adItemData", item);
            } else {
                AdStatisticHelper.getInstance().reportClick(item);
            }
            if (!(context instanceof Activity)) {
                // A non-activity context, such as the application, cannot start an activity
                // without a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // A missing handler is only logged. The listener is still told about the jump
                // below.
                DLog.e("AdvSchemaCenter", "no activity for " + url);
            }
        }
        if (sListener != null) {
            // Called for downloads and links alike, even when no activity opened.
            sListener.onAdvSchemeJump(item);
        }
    }
}
