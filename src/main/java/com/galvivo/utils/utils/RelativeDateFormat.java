/*
 * Turns a past date into a short relative label by comparing it with the current clock, counting a
 * month as 30 days.
 */
package com.galvivo.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * "刚刚", "N分钟前", "N小时前", "N天前", "N个月前", then the date (yyyy-MM-dd).
 */
public class RelativeDateFormat {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;

    public static String format(Date date) {
        // A future date gives a negative delta and so reads as the first label.
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < MINUTE) {
            return "刚刚";
        }
        if (delta < HOUR) {
            return delta / MINUTE + "分钟前";
        }
        if (delta < DAY) {
            return delta / HOUR + "小时前";
        }
        if (delta < MONTH) {
            return delta / DAY + "天前";
        }
        // 12 months is 360 days. Ninety days ago gives 3 with the month suffix; from 360 days on,
        // the plain date is shown.
        if (delta < 12 * MONTH) {
            return delta / MONTH + "个月前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
