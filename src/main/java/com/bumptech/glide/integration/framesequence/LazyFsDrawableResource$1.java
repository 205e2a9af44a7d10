package com.bumptech.glide.integration.framesequence;

import android.graphics.Bitmap;
import android.support.rastermillv2.FrameSequenceDrawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

class LazyFsDrawableResource$1 implements FrameSequenceDrawable.BitmapProvider {
    BitmapPool a;

    @Override
    public Bitmap acquireBitmap(int i, int i2) {
        // Always asks for ARGB_8888, the four bytes per pixel that getSize assumes.
        return this.a.d(i, i2, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void releaseBitmap(Bitmap bitmap) {
        // Frames go back to the same pool they came from.
        this.a.put(bitmap);
    }
}
