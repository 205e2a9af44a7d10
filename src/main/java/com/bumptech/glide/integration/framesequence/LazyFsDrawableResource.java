package com.bumptech.glide.integration.framesequence;

import android.support.rastermillv2.FrameSequence;
import android.support.rastermillv2.FrameSequenceDrawable;

import com.bumptech.glide.load.engine.Resource;

public class LazyFsDrawableResource implements Resource<FrameSequenceDrawable> {

    private FrameSequenceDrawable.BitmapProvider b;
    private FrameSequence a;

    @Override
    public Class<FrameSequenceDrawable> getResourceClass() {
        return FrameSequenceDrawable.class;
    }

    /**
     * Builds a new drawable on every call, so no two callers share one.
     */
    @Override
    public FrameSequenceDrawable get() {
        return new FrameSequenceDrawable(a, b);
    }

    /**
     * Counts a single frame only; a 100 x 50 frame gives 20,000 bytes.
     */
    @Override
    public int getSize() {
        // 4 bytes per ARGB_8888 pixel
        return (a.getWidth() * a.getHeight() * 4);
    }

    @Override
    public void recycle() {
    }
}
