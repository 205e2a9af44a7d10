/*
 * Contract for one on-screen danmu item. Callers pass the screen width to advance and their own
 * paints to draw, and read back the item's text width and model.
 */
package com.galvivo.danmu.contract;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.model.DanmuItemModel;

/**
 * One danmu on screen: moved each frame by advance and drawn by draw.
 */
public interface IDanmuItemView {
    void advance(int deviceWidth);

    float getTextWidth();

    DanmuItemModel getModel();

    void draw(Paint drawPaint, TextPaint textPaint, Canvas canvas);
}
