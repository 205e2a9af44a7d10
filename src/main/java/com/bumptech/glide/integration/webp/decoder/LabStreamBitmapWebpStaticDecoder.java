/*
 * Stream counterpart of the ByteBuffer still-WebP decoder, with both methods delegating directly
 * to the shared downsampler.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LabWebpStaticDownsampler;

import java.io.IOException;
import java.io.InputStream;

/**
 * Width, height and options reach the downsampler unchanged, as in the ByteBuffer variant.
 */
public class LabStreamBitmapWebpStaticDecoder implements ResourceDecoder<InputStream, Bitmap> {

    private LabWebpStaticDownsampler downsampler;

    public LabStreamBitmapWebpStaticDecoder(LabWebpStaticDownsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        // The stream and options are checked by the downsampler alone; this class adds no type
        // test.
        return  downsampler.handles(source, options);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        // No wrapping is needed because the downsampler already takes an InputStream.
        return downsampler.decode(source, width, height, options);
    }
}
