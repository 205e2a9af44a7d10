/*
 * Draws a horizontal progress bar as three stacked rectangles (track, buffered, played), centred
 * vertically, then a round thumb at the played end. setProgress clamps both fractions and
 * invalidates, and onDraw reads them on the next frame. The colour and height fields are read only
 * while drawing, so a change to them shows on the next redraw from any cause.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin progress line: track, buffered part and played part, with a thumb drawn by drawOverlay.
 * Subclasses change the colours and height in applyDefaults before calling super.
 */
public class LayoutProgress extends View {
    private int trackColor = 0x33FFFFFF;
    private int bufferColor = 0x66FFFFFF;
    private int progressColor = 0xFFFF6490;
    private int thumbColor = 0xFFFFFFFF;
    /**
     * Line height in dp.
     */
    private int progressHeight = 2;

    /**
     * One Paint is shared by every shape; each draw sets the colour it needs first.
     */
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float progress;
    protected float buffer;
    private float density;

    public LayoutProgress(Context context) {
        this(context, null);
    }

    public LayoutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        applyDefaults();
    }

    /**
     * Applies the colour and size fields; called once from the constructor.
     */
    public void applyDefaults() {
        paint.setStyle(Paint.Style.FILL);
        // The thumb radius is 1.5 line heights, so its diameter is three line heights. With
        // density 3 and height 2 the line is 6 px and the minimum height 18 px, just enough to
        // hold the thumb.
        setMinimumHeight((int) (progressHeight * density * 3));
        invalidate();
    }

    /**
     * Both values are fractions, 0..1.
     */
    public void setProgress(float progress, float buffer) {
        // Out-of-range values are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0f, Math.min(1f, progress));
        this.buffer = Math.max(0f, Math.min(1f, buffer));
        invalidate();
    }

    protected float getLineTop() {
        // Centres the line: in a view 18 px tall, a 6 px line gets top 6 and bottom 12.
        return (getHeight() - progressHeight * density) / 2f;
    }

    protected float getLineBottom() {
        return getLineTop() + progressHeight * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        paint.setColor(trackColor);
        canvas.drawRect(0, getLineTop(), width, getLineBottom(), paint);
        // Drawn after the track and before the played part, so the played part covers the buffered
        // part wherever both reach.
        paint.setColor(bufferColor);
        canvas.drawRect(0, getLineTop(), width * buffer, getLineBottom(), paint);
        paint.setColor(progressColor);
        canvas.drawRect(0, getLineTop(), width * progress, getLineBottom(), paint);
        drawOverlay(canvas);
    }

    /**
     * Draws the thumb at the end of the played part.
     */
    public void drawOverlay(Canvas canvas) {
        // Centred on the played end and the view's vertical middle; at progress 0 or 1, half of
        // the circle lies beyond the view edge.
        paint.setColor(thumbColor);
        canvas.drawCircle(getWidth() * progress, getHeight() / 2f, progressHeight * density * 1.5f, paint);
    }

    public int getTrackColor() {
        return trackColor;
    }

    public void setTrackColor(int trackColor) {
        this.trackColor = trackColor;
    }

    public int getBufferColor() {
        return bufferColor;
    }

    public void setBufferColor(int bufferColor) {
        this.bufferColor = bufferColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public int getThumbColor() {
        return thumbColor;
    }

    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
    }

    public int getProgressHeight() {
        return progressHeight;
    }

    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
    }
}
