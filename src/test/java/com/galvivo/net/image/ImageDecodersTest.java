/*
 * Checks that the app's image loader decodes by content. A cover fetched by a relative path must
 * end up as a plain BitmapDrawable of the cover's real size. An animated GIF uploaded to the test
 * server, then loaded from the path the server returns, must end up as a FrameSequenceDrawable.
 * Both loads go through load(), which renders into a sized ImageView and unwraps any cross-fade so
 * the assertions see the decoded image itself.
 */
package com.galvivo.net.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.rastermillv2.FrameSequenceDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvivo.testing.TestServer;
import com.galvivo.utils.ImageLoaderUtils;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Native graphics mode makes Robolectric decode real pixels, so the bitmap dimensions asserted
 * below are the image's actual size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDecodersTest {
    /** A 1x1 GIF of two frames (red, then blue) that loops. */
    private static final byte[] GIF = Base64.getDecoder().decode(
            "R0lGODlhAQABAIAAAP8AAAAA/yH/C05FVFNDQVBFMi4wAwEAAAAh+QQACgAAACwAAAAAAQABAAACAkQBACH5BAAKAAAALAAAAAABAAEAAAICTAEAOw==");

    @Test
    public void coverArrivesAsBitmapAndAnimatedGifAsFrameSequence() throws Exception {
        // This must run before any load, so that relative paths and the upload URL resolve to the
        // test server.
        TestServer.pointAppAtServer();
        // A relative path is resolved against the resource host, here the server's drama 1 cover (90x120).
        Drawable cover = load("static/cover/1.png");
        assertTrue(String.valueOf(cover), cover instanceof BitmapDrawable);
        // 90x120 is both the cover's size and the view size set in load().
        assertEquals(90, ((BitmapDrawable) cover).getBitmap().getWidth());
        assertEquals(120, ((BitmapDrawable) cover).getBitmap().getHeight());

        RequestBody file = RequestBody.create(MediaType.get("image/gif"), GIF);
        // The server reads the file from the multipart field "files" and answers JSON whose
        // data[0].path is the stored file's path; the next lines depend on that shape.
        Request upload = new Request.Builder().url(TestServer.baseUrl() + "api/upload/doUpload.do")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("files", "a.gif", file).build()).build();
        String path;
        // try-with-resources closes the response body after the path is read.
        try (Response response = new OkHttpClient().newCall(upload).execute()) {
            path = JsonParser.parseString(response.body().string()).getAsJsonObject()
                    .getAsJsonArray("data").get(0).getAsJsonObject().get("path").getAsString();
        }
        Drawable gif = load(path);
        assertTrue(String.valueOf(gif), gif instanceof FrameSequenceDrawable);
        // An intrinsic width of 1 matches the 1x1 GIF, so the frame sequence holds the uploaded
        // image rather than a placeholder.
        assertEquals(1, gif.getIntrinsicWidth());
    }

    /** Loads url through the app's loader into a 90x120 view; the drawable shown, past any cross-fade. */
    private static Drawable load(String url) {
        // The layout params give the loader a concrete 90x120 target size.
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(90, 120));
        ImageLoaderUtils.loadImage(view, url);
        // Loading is asynchronous, so this drives the main looper until a drawable is set, or
        // fails after ten seconds.
        TestServer.waitFor(() -> view.getDrawable() != null);
        Drawable shown = view.getDrawable();
        // A TransitionDrawable fades from layer 0 to layer 1, and layer 1 is the newly loaded
        // image.
        return shown instanceof TransitionDrawable ? ((TransitionDrawable) shown).getDrawable(1) : shown;
    }
}
