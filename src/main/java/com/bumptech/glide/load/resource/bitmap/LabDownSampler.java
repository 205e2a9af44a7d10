/*
 * Exposes a Glide Downsampler under this package's public API. The header check on a ByteBuffer
 * and decoding from an InputStream both forward directly to it, with its four collaborators passed
 * at construction.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Decodes and downsamples bitmaps with Glide's Downsampler.
 */
public class LabDownSampler {

    private final Downsampler downsampler;

    public LabDownSampler(List<ImageHeaderParser> parsers, DisplayMetrics displayMetrics,
                          BitmapPool bitmapPool, ArrayPool arrayPool) {
        // The parsers, metrics and pools are handed over as given. Decoding reuses bitmaps and
        // buffers from those pools.
        downsampler = new Downsampler(parsers, displayMetrics, bitmapPool, arrayPool);
    }

    public boolean handles(ByteBuffer source) {
        return downsampler.handles(source);
    }

    /**
     * Width and height are the target size the Downsampler samples toward, not a crop.
     */
    public Resource<Bitmap> decode(InputStream source, int width, int height, Options options) throws IOException {
        return downsampler.decode(source, width, height, options);
    }
}
