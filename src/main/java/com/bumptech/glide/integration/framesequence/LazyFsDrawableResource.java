/*
 * Exposes a decoded FrameSequence to Glide as a FrameSequenceDrawable resource. The constructor
 * builds a single BitmapProvider over the given BitmapPool, and every drawable made by get()
 * shares it, so frame bitmaps are taken from and returned to that pool.
 */
package com.bumptech.glide.integration.framesequence;

import android.graphics.Bitmap;
import android.support.rastermillv2.FrameSequence;
import android.support.rastermillv2.FrameSequenceDrawable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class LazyFsDrawableResource implements Resource<FrameSequenceDrawable> {

    private FrameSequenceDrawable.BitmapProvider bitmapProvider;
    private FrameSequence frameSequence;

    public LazyFsDrawableResource(FrameSequence frameSequence, final BitmapPool bitmapPool) {
        this.frameSequence = frameSequence;
        // Built once per resource and passed to every drawable from get(), so all of them draw
        // their frames from the same pool.
        bitmapProvider = new FrameSequenceDrawable.BitmapProvider() {
            @Override
            public Bitmap acquireBitmap(int width, int height) {
                // getDirty may return a reused bitmap without clearing it; the ARGB_8888 config
                // matches the 4-byte-per-pixel size reported by getSize.
                return bitmapPool.getDirty(width, height, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void releaseBitmap(Bitmap bitmap) {
                bitmapPool.put(bitmap);
            }
        };
    }

    @Override
    public Class<FrameSequenceDrawable> getResourceClass() {
        return FrameSequenceDrawable.class;
    }

    @Override
    public FrameSequenceDrawable get() {
        // Each call makes a new drawable over the same sequence and provider.
        return new FrameSequenceDrawable(frameSequence, bitmapProvider);
    }

    /**
     * Counts a single frame, not every frame: a 100x50 sequence reports 100 * 50 * 4 = 20,000
     * bytes.
     */
    @Override
    public int getSize() {
        // 4 bytes per ARGB_8888 pixel
        return (frameSequence.getWidth() * frameSequence.getHeight() * 4);
    }

    @Override
    public void recycle() {
    }
}
