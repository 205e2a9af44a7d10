// Replacement for rastermill (not served): decodes only the first frame of a GIF or WebP with Android's BitmapFactory.
package android.support.rastermillv2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class FrameSequence {
    private final Bitmap mFirstFrame;

    private FrameSequence(Bitmap firstFrame) {
        mFirstFrame = firstFrame;
    }

    /** Returns null when the stream holds no image Android can decode. */
    public static FrameSequence decodeStream(InputStream stream) {
        Bitmap firstFrame = BitmapFactory.decodeStream(stream);
        return firstFrame == null ? null : new FrameSequence(firstFrame);
    }

    public int getWidth() {
        return mFirstFrame.getWidth();
    }

    public int getHeight() {
        return mFirstFrame.getHeight();
    }

    Bitmap getFirstFrame() {
        return mFirstFrame;
    }
}
