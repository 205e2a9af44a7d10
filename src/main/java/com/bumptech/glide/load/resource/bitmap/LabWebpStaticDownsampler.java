/*
 * Accepts only WebP input that is not animated and decodes it with a plain Downsampler. handles
 * reads the WebP header type from the stream with the shared ArrayPool. A ByteBuffer is first
 * wrapped as a stream so both inputs take the same check. decode does no type check of its own, so
 * callers are expected to call handles first.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.integration.webp.WebpHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes static (not animated) WebP images with Android's own decoder through Glide's
 * Downsampler.
 */
public class LabWebpStaticDownsampler {

    private final Downsampler downsampler;
    /**
     * Kept apart from the Downsampler so the header parser can borrow buffers from the same pool.
     */
    private final ArrayPool arrayPool;

    public LabWebpStaticDownsampler(List<ImageHeaderParser> parsers, DisplayMetrics displayMetrics,
                                    BitmapPool bitmapPool, ArrayPool arrayPool) {
        this.downsampler = new Downsampler(parsers, displayMetrics, bitmapPool, arrayPool);
        this.arrayPool = arrayPool;
    }

    public boolean handles(InputStream source, Options options) throws IOException {
        WebpHeaderParser.WebpImageType type = WebpHeaderParser.getType(source, arrayPool);
        // Two conditions must both hold: the header must be some WebP type, and that type must not
        // be an animated one. Non-WebP input and animated WebP both return false.
        return type != WebpHeaderParser.WebpImageType.NONE_WEBP && !WebpHeaderParser.isAnimatedWebpType(type);
    }

    public boolean handles(ByteBuffer source, Options options) throws IOException {
        // Wraps the buffer as a stream, then applies the same header test as the stream overload.
        return handles(ByteBufferUtil.toStream(source), options);
    }

    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {
        return downsampler.decode(source, width, height, options);
    }
}
