/*
 * Draws a card with text overlays painted after its children: a plain colored tag at the top
 * right, a filled badge at the top left, a date line at the bottom left, a score at the bottom
 * right and a diagonal ribbon across the top-left corner. Each overlay has its own flag.
 * setScoreText and setTimeText turn their flags on as they store the text, the tag and badge flags
 * have their own setters, and the ribbon shows whenever its text is non-empty. Every draw method
 * reuses one rectF and the two paints, setting size and color before measuring.
 */
package com.galvivo.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.galvivo.utils.utils.DensityUtil;

import java.util.Date;

public class RoundCoverLayout extends CardView {
    private Paint mPaint;
    private TextPaint mTextPaint;

    public RoundCoverLayout(Context context) {
        super(context);
        initView();
    }

    /**
     * Fixed at 3dp in initView and used only as the input to getTextSize.
     */
    private float mTrRadius;
    private String mTagText="";
    private RectF rectF;
    /**
     * Pixels per dp, filled in by initView.
     */
    private int DP = 1;
    private boolean mTagEnable = false;
    private boolean mNewTagEnable = false;
    private boolean mScoreEnable = false;
    private boolean mTimeEnable = false;
    private String mScoreText = "4.5";
    private String mDateInfo = "";
    private String mBookType="";

    private void drawTags(Canvas canvas) {
        // Text only, with no background. The box is the text width plus 2dp wide and sits 2dp from
        // the top and right edges, with the text centered in it.
        final float textSize = DP * 8;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xfffcaa01);
        final float textWidth = mTextPaint.measureText(mTagText);
        rectF.set(getMeasuredWidth() - textWidth - 4*DP, 2*DP, getMeasuredWidth()-2*DP,2*DP
                + textSize);
        drawText(canvas,rectF,mTagText,textSize);

    }

    private void drawText(Canvas canvas,RectF rectF,String text,float textSize){
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fo = mTextPaint.getFontMetrics();
        // Offsetting the rect's center by half of top (negative) and half of bottom gives a
        // baseline that centers the glyph box vertically.
        int baseline = (int) (rectF.centerY()-fo.top/2-fo.bottom/2);
        canvas.drawText(text, rectF.centerX(), baseline, mTextPaint);
    }

    private void drawNewTags(Canvas canvas) {
        final float textSize = DP * 11;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        final float textWidth = mTextPaint.measureText("新");
        // The box starts 3dp from the top-left corner; its right edge is at textWidth plus
        // textSize/0.95 and its bottom at five thirds of textSize, about 18.3px for 11px text.
        rectF.set(3*DP, 3*DP, textWidth + textSize / 1.9F * 2, textSize + textSize / 3.0F * 2);
        mPaint.setColor(0xffea5927);
        canvas.drawRoundRect(rectF, 2*DP, 2*DP, mPaint);
        drawText(canvas,rectF,"新",textSize);

    }

    private void drawScoreTags(Canvas canvas) {
        final float textSize = getTextSize(mTrRadius);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xffea5927);
        final float textWidth = mTextPaint.measureText(mScoreText);
        // Right-aligned at the bottom: the width is the text width plus textSize/1.15, and the
        // height is textSize plus textSize/1.75.
        rectF.set(
                getMeasuredWidth()
                        - textWidth - textSize / 2.3F * 2,
                getMeasuredHeight()-textSize- textSize / 3.5F * 2, getMeasuredWidth(),
                getMeasuredHeight());
        drawText(canvas,rectF,mScoreText,textSize);
    }

    private void drawDateInfo(Canvas canvas) {
        // Sized at 90% of getTextSize, which is 9.9dp with the fixed radius; the band sits between
        // textSize and textSize/1.3 above the bottom edge.
        final float textSize = getTextSize(mTrRadius)*0.9F;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.WHITE);
        final float textWidth = mTextPaint.measureText( mDateInfo);

        rectF.set(0,
                getMeasuredHeight()-textSize,
                textWidth + textSize / 2.3F * 2,
                getMeasuredHeight()-textSize/2.6F*2);
        drawText(canvas,rectF,mDateInfo,textSize);
    }

    private void drawBookType(Canvas canvas) {
        // save and restore wrap the translate and rotate so that later drawing on this canvas is
        // not rotated.
        canvas.save();
        final float textSize = DP * 9;
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        final float textWidth = mTextPaint.measureText(mBookType);
        // With 9dp text the ribbon is 10.8dp tall and two and a half text widths long.
        rectF.set(0, 0, textWidth * 2.5F, textSize * 1.2F);
        mPaint.setColor(0xbffcaa01);

        // diagonal ribbon across the top-left corner
        canvas.translate(-rectF.height(), rectF.height() / 2);
        canvas.rotate(-45,rectF.centerX(),rectF.centerY());
        // The text is drawn in the same rotated frame, so it runs along the ribbon.
        canvas.drawRect(rectF,mPaint);
        drawText(canvas,rectF,mBookType,textSize);
        canvas.restore();
    }

    private float getTextSize(float radius) {
        // The radius is 3dp here, so this gives 11dp; 18dp would need a radius of 12dp or more.
        return radius < 12 *DP? (11 *DP): (18 *DP);
    }

    private void initView() {
        DP = DensityUtil.dp2px(1.0F);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#ffFCAA01"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#ffffffff"));
        mTextPaint.setAntiAlias(true);
        mTrRadius = 3 * DP;
        rectF = new RectF();
    }

    public RoundCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RoundCoverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Overlays come after the card's children so they are painted on top of them.
        super.dispatchDraw(canvas);
        if (mTagEnable) {
            drawTags(canvas);
        }
        if (mNewTagEnable) {
            drawNewTags(canvas);
        }
        if (mTimeEnable){
            drawDateInfo(canvas);
        }
        if (mScoreEnable) {
            drawScoreTags(canvas);
        }
        // A null or empty value hides the ribbon, so setBookType("") removes it.
        if (!TextUtils.isEmpty(mBookType)) {
            drawBookType(canvas);
        }
    }

    public void setBookType(String bookType) {
        this.mBookType = bookType;
        invalidate();
    }

    public void setNewTagTextEnable(boolean enable){
        mNewTagEnable = enable;
        invalidate();
    }


    public void setScoreText(String scoreText){
        this.mScoreText = scoreText;
        // Storing a score is what turns the score on, and no setter here turns it off again.
        mScoreEnable = true;
        invalidate();
    }
    public void setTagText(String tagText) {
        this.mTagText = tagText;
        invalidate();
    }


    public void setTagTextEnable(boolean enable){
        mTagEnable = enable;
        invalidate();
    }

    private void setTimeText(String dateInfo){
        mDateInfo = dateInfo;
        // Follows the same rule as the score: setting the date text enables the date line.
        mTimeEnable = true;
        invalidate();
    }

    /** updateTime is given in seconds. */
    public static boolean isToday(long updateTime){
        Time time = new Time();
        time.set(updateTime*1000);
        int thenYear = time.year;
        int thenMonth = time.month;
        int thenMonthDay = time.monthDay;
        time.set(new Date().getTime());
        return (thenYear == time.year)
                && (thenMonth == time.month)
                && (thenMonthDay == time.monthDay);
    }


}
