/*
 * Uploads a picture through BaseHttpService.uploadImage, then downloads what the server stored to
 * check it was scaled and re-encoded. The file is written as a 1000×500 PNG, the listener's result
 * is awaited and a failure is rethrown as the test's error. The returned path is then fetched with
 * a separate OkHttpClient.
 */
package com.galvivo.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.galvivo.net.resp.UploadResp;
import com.galvivo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Native graphics mode gives real PNG and JPEG encoding and decoding, which the byte and size
 * checks below rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadImageTest {

    @Test
    public void pictureIsScaledCompressedPostedAndItsPathComesBack() throws Exception {
        TestServer.pointAppAtServer();
        // A solid 2:1 picture, so the scaled size can be checked exactly.
        Bitmap picture = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Object[] result = new Object[1];
        BaseHttpService.uploadImage(Uri.fromFile(file), new OnHttpListener<UploadResp>() {
            @Override
            public void onSuccess(UploadResp resp) {
                result[0] = resp;
            }

            @Override
            public boolean onFailure(Throwable e) {
                result[0] = e;
                return true;
            }
        });
        TestServer.waitFor(() -> result[0] != null);
        // Rethrowing with the cause keeps the listener's error in the failure report.
        if (result[0] instanceof Throwable) {
            throw new AssertionError((Throwable) result[0]);
        }

        String path = ((UploadResp) result[0]).getData().get(0).getPath();
        // Passing path as the message shows the returned value whenever the check fails.
        assertTrue(path, path.startsWith(TestServer.baseUrl()) && path.endsWith(".jpg"));
        byte[] stored;
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(path).build()).execute()) {
            stored = response.body().bytes();
        }
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG was re-encoded and not stored as
        // sent.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // 1000×500 became 256×128: both sides shrink by the same factor of 0.256, so the 2:1 shape
        // is kept.
        assertEquals(256, uploaded.getWidth());
        assertEquals(128, uploaded.getHeight());
    }
}
