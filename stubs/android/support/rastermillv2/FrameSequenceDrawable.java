// Replacement for rastermill (not served): a drawable showing the sequence's current frame, which is always its first; the frame buffer comes from the BitmapProvider.
package android.support.rastermillv2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FrameSequenceDrawable extends Drawable {

    public interface BitmapProvider {
        Bitmap acquireBitmap(int minWidth, int minHeight);

        void releaseBitmap(Bitmap bitmap);
    }

    private final FrameSequence mFrameSequence;
    private final Bitmap mFrontBitmap;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FrameSequenceDrawable(FrameSequence frameSequence, BitmapProvider bitmapProvider) {
        mFrameSequence = frameSequence;
        // This stub takes one bitmap and never calls releaseBitmap; rastermill's drawable takes a
        // front and a back bitmap and gives both back on recycle.
        mFrontBitmap = bitmapProvider.acquireBitmap(frameSequence.getWidth(), frameSequence.getHeight());
        // A pooled bitmap may hold an earlier image.
        mFrontBitmap.eraseColor(Color.TRANSPARENT);
        new Canvas(mFrontBitmap).drawBitmap(frameSequence.getFirstFrame(), 0, 0, null);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(mFrontBitmap, null, getBounds(), mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mFrameSequence.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFrameSequence.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
