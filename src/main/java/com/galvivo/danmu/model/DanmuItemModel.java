/*
 * Display state of one danmu. computeSpeed sets speed from the text length, and resolveCollision
 * sets offset so that this item starts behind another item that would overlap it.
 */
package com.galvivo.danmu.model;

import android.text.TextPaint;

public class DanmuItemModel {
    public float mode;

    public long danmuId;

    public String text;

    public int textColor;

    public int strokeColor;

    public boolean canCollide = true;
    public float offset = 0;
    public float positionX;
    public int speed;
    public int textSize;
    public boolean enabled = true;

    public boolean local = false;

    /**
     * One TextPaint is shared by all items and reset to each item's textSize before measuring.
     */
    private static TextPaint measurePaint;

    public int identityHash() {
        return hashCode();
    }

    public void resolveCollision(DanmuItemModel model, int screenWidth) {
        if (!model.canCollide || local) {
            return;
        }

        if (model.offset > 0) {
            canCollide = false;
            return;
        }

        // Example: with screenWidth 1000, another item at positionX 100 that is 200 wide gives
        // itemRight 1100. This item at positionX 0 gives myRight 1000, so offset becomes 100 plus
        // textSize.
        float itemRight = (float)screenWidth - model.positionX + model.measureWidth();
        float myRight = (float)screenWidth - positionX;
        if (itemRight > myRight) {
            offset = itemRight - myRight + (float)textSize;
        }
    }

    private float measureWidth() {
        if (measurePaint == null) {
            measurePaint = new TextPaint();
        }
        measurePaint.setTextSize(textSize);
        return measurePaint.measureText(this.text);
    }

    public void computeSpeed(int textLength, int maxLength, float width) {
        int length = textLength;
        if (length > maxLength) {
            length = maxLength;
        }
        float base = (float) maxLength / 2f;

        // Shorter texts get a larger factor, clamped to at most 2
        float factor = (float) (maxLength - length) / base + 0.5f;

        if (factor > 2f) {
            factor = 2f;
        } else if (factor < 0f) {
            factor = 0.5f;
        }

        // With maxLength 20, length 4 gives 2.1, which is clamped to 2; length 10 gives 1.5 and
        // length 20 gives 0.5. Speed is that factor times width.
        speed = (int) (factor * width);
    }
}
