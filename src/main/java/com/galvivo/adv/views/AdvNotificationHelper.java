/*
 * Creates the notification channel that ad notifications must name by CHANNEL_ID, through a single
 * shared instance. Only API 26 and later have channels, so earlier versions do nothing. Creating a
 * channel with an id that already exists does not add a second channel, so calling init more than
 * once leaves one channel.
 */
package com.galvivo.adv.views;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.galvivo.adv.R;

/**
 * Sets up the notification channel that ad notifications are posted on.
 */
public class AdvNotificationHelper {
    public static final String CHANNEL_ID = "adv";
    private static final AdvNotificationHelper instance = new AdvNotificationHelper();

    public static AdvNotificationHelper getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager =
                    (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    activity.getString(R.string.adv_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
