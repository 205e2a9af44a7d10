/*
 * Adapts LabDownSampler to ByteBuffer sources for Glide's bitmap decoding. handles checks the
 * buffer alone, and decode wraps the buffer in a stream before delegating.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class LabByteBufferBitmapDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    private LabDownSampler downSampler;

    public LabByteBufferBitmapDecoder(LabDownSampler downSampler) {
        this.downSampler = downSampler;
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        // Options are not passed on, so no option can switch this decoder off here.
        return  downSampler.handles(source);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
        // The buffer is wrapped as a stream because decode takes an InputStream.
        InputStream is = ByteBufferUtil.toStream(source);
        // Width, height and options pass through unchanged.
        return downSampler.decode(is, width, height, options);

    }
}
