/*
 * Formats counts, dates and millisecond durations for display, and checks that text has the shape
 * of an email address.
 */
package com.galvivo.utils.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * One or more word, dot, plus or minus characters, then @, then at least two dot-separated
     * labels of word characters or hyphens.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /**
     * Counts of ten thousand and more as "1.2万".
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // 15000 gives "1.5万"; 99999 gives "10.0万" because %.1f rounds; negative counts are below
        // the threshold and print unchanged.
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }

    /**
     * Milliseconds as mm:ss, or HH:mm:ss from one hour on.
     */
    public static String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        // Hours do not wrap at 24. 3725000 ms is 3725 s and gives "01:02:05", while 65000 ms gives
        // "01:05".
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    public static String formatDuration(long millis) {
        return formatTime(millis);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }
}
