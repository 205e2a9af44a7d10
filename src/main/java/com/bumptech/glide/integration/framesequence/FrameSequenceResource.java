/*
 * Wraps a decoded FrameSequence as a Glide Resource. Its reported size counts one frame of 4 bytes
 * per pixel, so a 200x100 sequence reports 80000 bytes whatever its frame count.
 */
package com.bumptech.glide.integration.framesequence;

import android.support.rastermillv2.FrameSequence;

import com.bumptech.glide.load.engine.Resource;

/**
 * Holds a decoded FrameSequence for Glide; its size counts one ARGB_8888 frame.
 */
public class FrameSequenceResource implements Resource<FrameSequence> {

    private final FrameSequence frameSequence;

    public FrameSequenceResource(FrameSequence frameSequence) {
        this.frameSequence = frameSequence;
    }

    @Override
    public Class<FrameSequence> getResourceClass() {
        return FrameSequence.class;
    }

    @Override
    public FrameSequence get() {
        return frameSequence;
    }

    @Override
    public int getSize() {
        // Width times height times 4. A 320x240 sequence reports 307200, one frame's worth, not
        // the sum of its frames.
        return frameSequence.getWidth() * frameSequence.getHeight() * 4;
    }

    @Override
    public void recycle() {
    }
}
