/*
 * Resizes, recompresses and saves bitmaps as JPEG; saved files go into the app cache folder under
 * timestamped names.
 */
package com.galvivo.utils.utils;

import android.graphics.Bitmap;

import com.galvivo.utils.GlobalApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BitmapUtils {

    public static Bitmap scale(Bitmap bitmap, double width, double height) {
        // Sizes are rounded, so 99.5 by 50.4 gives 100 by 50; the final true turns on bilinear
        // filtering.
        return Bitmap.createScaledBitmap(bitmap, (int) Math.round(width), (int) Math.round(height), true);
    }

    /**
     * Re-encodes as JPEG at the given quality (0-100) and decodes the result.
     */
    public static Bitmap compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG has no alpha, so transparency is lost. The input bitmap is left as it is, and
        // decodeByteArray gives null if the bytes cannot be decoded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        byte[] bytes = out.toByteArray();
        return android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Writes the bitmap as JPEG into the cache folder and returns the file path.
     */
    public static String saveToFile(Bitmap bitmap) throws IOException {
        File file = new File(GlobalApp.getAppContext().getCacheDir(), createFileName());
        // try-with-resources closes the stream even when writing fails; an IOException from
        // opening the file reaches the caller.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    /**
     * IMG_yyyyMMdd_HHmmss_SSS.jpg
     */
    public static String createFileName() {
        // Locale.US keeps the digits ASCII whatever the device locale. Two saves in the same
        // millisecond get the same name, and the second overwrites the first.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }
}
