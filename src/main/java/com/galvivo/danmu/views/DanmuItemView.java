/*
 * Wraps one DanmuItemModel as a drawable item: advance moves its positionX each frame, and draw
 * paints its text twice at a point derived from that position. The first pass is a bold stroke
 * outline in strokeColor and the second a fill in textColor. The TextPaint handed to draw is kept
 * in a field, so getTextWidth and getTextSize return 0 until the first draw has run.
 */
package com.galvivo.danmu.views;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.contract.IDanmuView;
import com.galvivo.danmu.model.DanmuItemModel;
import com.galvivo.utils.GlobalApp;

public class DanmuItemView implements IDanmuItemView {

    private DanmuItemModel model;

    private TextPaint textPaint;

    private float textWidth = 0;
    private float textSize = 0;

    private IDanmuView danmuView;

    private boolean isLandscape() {
        return GlobalApp.getAppResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static DanmuItemView create(IDanmuView danmuView, DanmuItemModel model) {
        DanmuItemView danmu = new DanmuItemView();
        danmu.setModel(model);
        danmu.setDanmuView(danmuView);
        return danmu;
    }

    @Override
    public void advance(int deviceWidth) {
        // Landscape step is deviceWidth*frameDelay/speed and portrait is twice that. For example,
        // with width 1080, speed 8640 and frameDelay 16, landscape gives 1080/540 = 2 px and
        // portrait gives 1080/270 = 4 px per frame.
        float step = isLandscape() ? deviceWidth / (model.speed / (float) DanmuView.frameDelay) : deviceWidth / (model.speed / 2.0F / DanmuView.frameDelay);
        // Only a positive step is applied, so positionX never decreases here.
        if (step > 0) {
            model.positionX += step;
        }
    }

    @Override
    public float getTextWidth() {
        if (textPaint == null)
            return 0;
        return textPaint.measureText(model.text);
    }

    @Override
    public DanmuItemModel getModel() {
        return model;
    }

    @Override
    public void draw(Paint drawPaint, TextPaint textPaint, Canvas canvas) {
        // Items whose model has canCollide false are not drawn at all.
        if (!model.canCollide)
            return;

        // Runs before the textPaint field is assigned below, so on the very first draw both
        // metrics stay 0; they get real values on a later draw.
        if (textWidth == 0 || textSize == 0) {
            updateMetrics();
        }

        this.textPaint = textPaint;
        textPaint.setTextSize(model.textSize);
        textPaint.setFakeBoldText(model.enabled);//是否加粗
        textPaint.setColor(model.strokeColor);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setFakeBoldText(true);
        // x is canvas width minus positionX plus offset, so positionX 0 starts the text at the
        // right edge and growing positionX moves it left. y is mode * textSize * 1.3, so mode
        // selects a row; mode 2 with textSize 40 puts the baseline at 104.
        canvas.drawText(model.text, canvas.getWidth() - model.positionX + model.offset, model.mode * (model.textSize * 1.3f), textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(model.textColor);
        textPaint.setFakeBoldText(false);
        // The fill is drawn over the stroke at the same point, leaving the stroke visible as an
        // outline around the glyphs.
        canvas.drawText(model.text, canvas.getWidth() - model.positionX + model.offset, model.mode * (model.textSize * 1.3f), textPaint);
    }

    public float getTextSize() {
        // Returns 0 until draw has stored a TextPaint, even though the size comes from the model.
        if (textPaint == null)
            return 0;
        return model.textSize;
    }

    public void updateMetrics() {
        textWidth = getTextWidth();
        textSize = getTextSize();
    }

    public void setDanmuView(IDanmuView danmuView) {
        this.danmuView = danmuView;
    }

    public void setModel(DanmuItemModel model) {
        this.model = model;
    }
}
