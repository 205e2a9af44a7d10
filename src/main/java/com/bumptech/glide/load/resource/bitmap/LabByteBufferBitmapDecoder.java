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

    private LabDownSampler a;

    public LabByteBufferBitmapDecoder(LabDownSampler downSampler) {
        a = downSampler;
    }

    @Override
    public boolean handles(@NonNull ByteBuffer source, @NonNull Options options) {
        // Options are not consulted, so the result depends only on the buffer.
        return  a.n(source);
    }

    @Override
    public Resource<Bitmap> decode(@NonNull ByteBuffer source, int width, int height, @NonNull Options options) throws IOException {
        // The buffer is wrapped as a stream because a.d takes an InputStream.
        InputStream is = ByteBufferUtil.toStream(source);
        return a.d(is, width, height, options);

    }
}
