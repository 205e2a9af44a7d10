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
 * Width, height and options reach a.d unchanged, as in the ByteBuffer variant.
 */
public class LabStreamBitmapWebpStaticDecoder implements ResourceDecoder<InputStream, Bitmap> {

    private LabWebpStaticDownsampler a;

    public LabStreamBitmapWebpStaticDecoder(LabWebpStaticDownsampler downsampler) {
        a = downsampler;
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) throws IOException {
        return  a.m(source, options);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
        return a.d(source, width, height, options);
    }
}
