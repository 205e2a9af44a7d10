/*
 * Sets up Glide's decoding at startup. registerComponents builds the WebP and frame-sequence
 * decoders from the registry's header parsers and Glide's bitmap and array pools. It prepends them
 * ahead of the stock decoders and adds a transcoder from FrameSequence to a drawable. The
 * ByteBuffer frame-sequence decoder is an adapter: it turns the buffer into a stream and hands
 * both the check and the decode to the stream decoder, so both data sources share one
 * implementation.
 */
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
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.LabByteBufferBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.LabDownSampler;
import com.bumptech.glide.load.resource.bitmap.LabWebpStaticDownsampler;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The app's Glide module: animated GIF/WebP decode to FrameSequence (shown as a
 * FrameSequenceDrawable), static WebP goes through the WebP downsampler. Both are tried before
 * Glide's own decoders; other ByteBuffer images go to LabByteBufferBitmapDecoder ahead of Glide's.
 */
@GlideModule
public final class VideoGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        List<ImageHeaderParser> parsers = registry.getImageHeaderParsers();
        // Kept final because the transcoder lambda below captures it; the transcoder and both
        // downsamplers use this same pool.
        final BitmapPool bitmapPool = glide.getBitmapPool();
        // One downsampler instance backs both static-WebP decoders, the InputStream one and the
        // ByteBuffer one.
        LabWebpStaticDownsampler webpDownsampler = new LabWebpStaticDownsampler(parsers,
                context.getResources().getDisplayMetrics(), bitmapPool, glide.getArrayPool());
        // Shared by the InputStream registration and the ByteBuffer adapter below.
        StreamFsDecoder fsDecoder = new StreamFsDecoder(parsers, glide.getArrayPool());
        // prepend returns the registry, so the chain registers in order. The final register adds
        // the FrameSequence-to-FrameSequenceDrawable transcoder, which wraps each decoded sequence
        // in a LazyFsDrawableResource.
        registry.prepend(InputStream.class, Bitmap.class, new LabStreamBitmapWebpStaticDecoder(webpDownsampler))
                .prepend(ByteBuffer.class, Bitmap.class, new LabByteBufferBitmapWebpStaiticDecoder(webpDownsampler))
                .prepend(Registry.BUCKET_BITMAP, ByteBuffer.class, Bitmap.class, new LabByteBufferBitmapDecoder(new LabDownSampler(parsers,
                        context.getResources().getDisplayMetrics(), bitmapPool, glide.getArrayPool())))
                // Prepended last so they are tried first: Glide's Bitmap decoders take any image, a
                // GIF's first frame too. Network images come back from the disk cache as ByteBuffers.
                .prepend(InputStream.class, FrameSequence.class, fsDecoder)
                .prepend(ByteBuffer.class, FrameSequence.class, new ResourceDecoder<ByteBuffer, FrameSequence>() {
                    @Override
                    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
                        // A false result here lets Glide move on to the next ByteBuffer decoder.
                        return fsDecoder.handles(ByteBufferUtil.toStream(source), options);
                    }

                    @Override
                    public Resource<FrameSequence> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
                        // Width and height are passed through unchanged to the stream decoder.
                        return fsDecoder.decode(ByteBufferUtil.toStream(source), width, height, options);
                    }
                })
                .register(FrameSequence.class, FrameSequenceDrawable.class,
                        (toTranscode, options) -> new LazyFsDrawableResource(toTranscode.get(), bitmapPool));
    }
}
