/*
 * Adapts the still-WebP downsampler to ByteBuffer sources. handles passes the buffer and options
 * straight through, while decode first turns the buffer into a stream and then uses the same
 * downsampler call as the stream variant.
 */
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.LabWebpStaticDownsampler;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class LabByteBufferBitmapWebpStaiticDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    /**
     * The only collaborator; both methods delegate to it.
     */
    private LabWebpStaticDownsampler downsampler;

    public LabByteBufferBitmapWebpStaiticDecoder(LabWebpStaticDownsampler downsampler) {
        this.downsampler = downsampler;
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) throws IOException {
        // Here the buffer itself is checked, and no stream is made until decode.
        return  downsampler.handles(source, options);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
        // The buffer is wrapped as a stream so it reaches the same decode call the stream decoder
        // uses.
        InputStream is = ByteBufferUtil.toStream(source);
        // Width, height and options reach the downsampler unchanged.
        return downsampler.decode(is, width, height, options);

    }
}
