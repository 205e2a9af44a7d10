// Replacement for uCrop (not served): an activity with no layout that decodes the source image, turns it upright, crops its centre to the asked ratio, scales it down to the max size and writes it as JPEG to the destination.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Intent result = new Intent();
                int resultCode;
                try {
                    Uri output = crop(intent);
                    // Only the output URI is returned, while uCrop's result also carries the crop
                    // aspect ratio, the image size and the offsets.
                    result.putExtra(UCrop.EXTRA_OUTPUT_URI, output);
                    resultCode = RESULT_OK;
                } catch (Exception e) {
                    result.putExtra(UCrop.EXTRA_ERROR, e);
                    resultCode = UCrop.RESULT_ERROR;
                }
                final int code = resultCode;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(code, result);
                        finish();
                    }
                });
            }
        }, "UCrop").start();
    }

    private Uri crop(Intent intent) throws IOException {
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(input, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Cannot decode " + input);
        }
        int degrees = rotationOf(input);
        int width = degrees % 180 == 0 ? options.outWidth : options.outHeight;
        int height = degrees % 180 == 0 ? options.outHeight : options.outWidth;
        float ratio = ratioX > 0 && ratioY > 0 ? ratioX / ratioY : (float) width / height;
        int cropWidth = Math.min(width, Math.round(height * ratio));
        int cropHeight = Math.min(height, Math.round(width / ratio));

        // Decodes at the smallest power-of-two reduction that still covers the max size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            while (cropWidth / (options.inSampleSize * 2) >= maxWidth
                    && cropHeight / (options.inSampleSize * 2) >= maxHeight) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = decode(input, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + input);
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        int sampledWidth = degrees % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
        int sampledHeight = degrees % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        int outWidth = Math.min(sampledWidth, Math.round(sampledHeight * ratio));
        int outHeight = Math.min(sampledHeight, Math.round(sampledWidth / ratio));
        Bitmap cropped = Bitmap.createBitmap(upright, (sampledWidth - outWidth) / 2,
                (sampledHeight - outHeight) / 2, outWidth, outHeight);
        if (maxWidth > 0 && maxHeight > 0 && (outWidth > maxWidth || outHeight > maxHeight)) {
            float scale = Math.min((float) maxWidth / outWidth, (float) maxHeight / outHeight);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(outWidth * scale)),
                    Math.max(1, Math.round(outHeight * scale)), true);
        }

        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("Cannot write " + output);
        }
        try {
            // The JPEG is written without EXIF data, while uCrop copies the source's EXIF into a
            // JPEG result.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return output;
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private int rotationOf(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return 0;
        }
        try {
            return new ExifInterface(in).getRotationDegrees();
        } finally {
            in.close();
        }
    }
}
