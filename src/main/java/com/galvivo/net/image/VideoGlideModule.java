package com.galvivo.net.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.rastermillv2.FrameSequence;
import android.support.rastermillv2.FrameSequenceDrawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.framesequence.LazyFsDrawableResource;
import com.bumptech.glide.integration.framesequence.StreamFsDecoder;
import com.bumptech.glide.integration.webp.decoder.LabByteBufferBitmapWebpStaiticDecoder;
import com.bumptech.glide.integration.webp.decoder.LabStreamBitmapWebpStaticDecoder;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LabWebpStaticDownsampler;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The app's Glide module: animated GIF/WebP decode to FrameSequence (shown as a
 * FrameSequenceDrawable), static WebP goes through the WebP downsampler. Both are tried before
 * Glide's own decoders.
 */
@GlideModule
public final class VideoGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        List<ImageHeaderParser> parsers = registry.getImageHeaderParsers();
        final BitmapPool bitmapPool = glide.getBitmapPool();
        LabWebpStaticDownsampler webpDownsampler = new LabWebpStaticDownsampler(parsers,
                context.getResources().getDisplayMetrics(), bitmapPool, glide.getArrayPool());
        registry.prepend(InputStream.class, FrameSequence.class, new StreamFsDecoder(parsers, glide.getArrayPool()))
                .register(FrameSequence.class, FrameSequenceDrawable.class,
                        (toTranscode, options) -> new LazyFsDrawableResource(toTranscode.get(), bitmapPool))
                .prepend(InputStream.class, Bitmap.class, new LabStreamBitmapWebpStaticDecoder(webpDownsampler))
                .prepend(ByteBuffer.class, Bitmap.class, new LabByteBufferBitmapWebpStaiticDecoder(webpDownsampler));
    }
}
