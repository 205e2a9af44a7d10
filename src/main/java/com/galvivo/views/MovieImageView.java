/*
 * Draws a movie poster image with text overlays painted on top: a tag badge at the top right, a
 * badge and a remark pill along the top left, a date line at the bottom left, and a split score
 * and a download label at the bottom right. Setters and setDramaBean change the enable flags and
 * texts, then invalidate. dispatchDraw reads those flags each frame and calls the matching draw
 * methods in a fixed order. All draw methods share one rectF and the two paints as scratch state,
 * and drawRemarkTags reads newTagWidth, which drawNewTags wrote earlier in the same pass. When the
 * view is built with attributes, an aspect ratio can fix its height and a RoundLayoutHelper draws
 * over the image.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.utils.DensityUtil;
import com.galvivo.views.utils.RoundLayoutHelper;

import java.util.Date;

public class MovieImageView extends AppCompatImageView {
    /**
     * Created only in initView when attributes are given, so it stays null for the one-argument
     * constructor; onDraw and onSizeChanged check for that.
     */
    public RoundLayoutHelper mRoundHelper;
    private Paint mPaint;
    private TextPaint mTextPaint;
    /**
     * Height-to-width ratio used by onMeasure; any value at or below zero, including the default
     * -1, leaves measuring to the superclass.
     */
    private float mRate = -1;

    public MovieImageView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * Set to 2dp in initView; it serves both as the badge corner radius and as the input to
     * getTextSize.
     */
    private float mTrRadius;
    private String mTagText="会员尊享";
    private RectF rectF;
    /**
     * Pixels per dp, filled in by initView; the 1 here only holds until then.
     */
    private int DP = 1;
    private String mScoreIntegerPart;
    private String mScoreFractionPart;
    private boolean mTagEnable = false;
    private boolean mNewTagEnable = false;
    private boolean mScoreEnable = true;
    private boolean mTimeEnable = true;
    private String mScoreText = "4.5";
    private String mDateInfo = "";
    private boolean mDisableAll=false;
    private boolean mDownloadEnable=false;
    private String mDownloadText="";
    private boolean mRemarkEnable=false;
    private String mRemarkText;

    private void drawTags(Canvas canvas) {
        // The width is the text width plus textSize/1.9 on each side, and the height is five
        // thirds of textSize, so 27px text gives a 45px-tall badge. The rect is right-aligned,
        // then shifted 2dp left and 2dp down.
        final float textSize = getTextSize(mTrRadius);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        final float textWidth = mTextPaint.measureText(mTagText);
        rectF.set(getMeasuredWidth() - textWidth - textSize / 1.9F * 2, 0, getMeasuredWidth(),
                textSize + textSize / 3.0F * 2);
        rectF.offset(-2 * DP, 2 * DP);
        mPaint.setColor(0xfffcaa01);
        drawRect(canvas,rectF, true,false,false,true);
        drawText(canvas,rectF,mTagText,textSize);
    }

    /**
     * Fills the rect with mPaint's current color and rounds each corner by mTrRadius, so callers
     * set the color first.
     */
    private void drawRect(Canvas canvas,RectF rectF, boolean lTop,boolean rTop,boolean rBottom,boolean lBottom){
        canvas.drawRoundRect(rectF, mTrRadius, mTrRadius, mPaint);
    }

    private void drawText(Canvas canvas,RectF rectF,String text,float textSize){
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of top (negative) and half of bottom (positive) centers the glyph box
        // on the rect's middle. For example, centerY 20, top -28 and bottom 7 give 20 + 14 - 3.5 =
        // 30.5, which the cast truncates to 30.
        Paint.FontMetrics fo = mTextPaint.getFontMetrics();
        int baseline = (int) (rectF.centerY()- fo.top/2 - fo.bottom/2);
        canvas.drawText(text, rectF.centerX(), baseline, mTextPaint);
    }

    private void drawNewTags(Canvas canvas) {
        final float textSize = getTextSize(mTrRadius);
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        final float textWidth = mTextPaint.measureText("新");
        // Uses the same padding rule as drawTags but is anchored at the top left, 2dp from each
        // edge.
        rectF.set(0, 0, textWidth + textSize / 1.9F * 2, textSize + textSize / 3.0F * 2);
        rectF.offset(2 * DP, 2 * DP);
        // Stored so that drawRemarkTags, called later in the same dispatchDraw pass, can start
        // right after this badge.
        newTagWidth = rectF.width();
        mPaint.setColor(0xffea5927);
        drawRect(canvas,rectF, false,true,true, false);
        drawText(canvas,rectF,"新",textSize);

    }

    private void drawRemarkTags(Canvas canvas) {
        // A null or empty remark draws nothing, which is how setDramaBean hides the pill.
        if (TextUtils.isEmpty(mRemarkText)){
            return;
        }
        mTextPaint.setTypeface(Typeface.DEFAULT);
        final float textSize = getTextSize(mTrRadius);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(textSize);
        final float textWidth = mTextPaint.measureText(mRemarkText);
        rectF.set(0, 0, textWidth + textSize / 1.9F * 2, textSize + textSize / 3.0F * 2);
        // placed right of the "new" tag when that one is shown
        float offsetLeft = 2 * DP;
        // The new badge begins at 2dp, so starting at its width plus 4dp leaves a 2dp gap. With DP
        // 3, a 30px badge puts the remark at x = 42.
        if (mNewTagEnable) {
            offsetLeft = newTagWidth + DP * 4;
        }
        rectF.offset(offsetLeft, 2 * DP);
        mPaint.setColor(0x6f000000);
        drawRect(canvas,rectF, false,true,true, false);
        drawText(canvas,rectF,mRemarkText,textSize);

    }

    /** updateTime is given in seconds. */
    public static boolean isToday(long updateTime){
        // The milliseconds are resolved in the device's default time zone, and the year, month and
        // day of the update are kept. The same Time is then reset to now and the three fields are
        // compared, so any moment earlier on the current calendar day returns true.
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

    private float newTagWidth = 0;

    private void drawScoreTags(Canvas canvas) {
        final float textSize = getTextSize(mTrRadius);
        mTextPaint.setColor(0xffea5927);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        final float textWidth = mTextPaint.measureText(mScoreText);
        // Hugs the bottom-right corner: the width is the text width plus twice textSize, and the
        // height is textSize plus textSize/1.75.
        rectF.set(
                getMeasuredWidth()
                        - textWidth - textSize / 1.0F * 2,
                getMeasuredHeight()-textSize- textSize / 3.5F * 2, getMeasuredWidth(),
                getMeasuredHeight());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fo = mTextPaint.getFontMetrics();
        int baseline = (int) (rectF.centerY()-fo.top/2-fo.bottom/2);
        // The integer part, with its trailing dot, is centered on the rect at 1.4 times the size,
        // and the fraction sits textSize further right on the same baseline; "4.5" draws "4." and
        // then "5". Empty parts, as left by setScoreText(""), are skipped.
        if (!TextUtils.isEmpty(mScoreIntegerPart)) {
            mTextPaint.setTextSize(textSize * 1.4F);
            canvas.drawText(mScoreIntegerPart, rectF.centerX(),
                    baseline, mTextPaint);
        }
        if (!TextUtils.isEmpty(mScoreFractionPart)) {
            mTextPaint.setTextSize(textSize);
            canvas.drawText(mScoreFractionPart, rectF.centerX() + textSize,
                    baseline, mTextPaint);

        }
    }

    private void drawDateInfo(Canvas canvas) {
        mTextPaint.setTypeface(Typeface.DEFAULT);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        final float textSize = getTextSize(mTrRadius)*1.1F;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.WHITE);
        final float textWidth = mTextPaint.measureText( mDateInfo);

        // Spans from the left edge, with a band from textSize above the bottom up to textSize/1.3
        // above it; the text is vertically centered on that thin band.
        rectF.set(0,
                getMeasuredHeight()-textSize,
                textWidth + textSize / 2.3F * 2,
                getMeasuredHeight()-textSize/2.6F*2);
        drawText(canvas,rectF,mDateInfo,textSize);
    }

    private void drawDownloadText(Canvas canvas) {
        // Uses a fixed 7dp size instead of getTextSize. The rect is the text width plus 6dp wide
        // and the text size plus 5dp tall, flush with the bottom-right corner.
        mTextPaint.setTextSize(7*DP);
        mTextPaint.setColor(0xafea5927);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        final float textWidth = mTextPaint.measureText(mDownloadText);
        rectF.set(getMeasuredWidth()-textWidth-6*DP,
                getMeasuredHeight()-mTextPaint.getTextSize()-5*DP, getMeasuredWidth(),
                getMeasuredHeight());
        Paint.FontMetrics fo = mTextPaint.getFontMetrics();
        int baseline = (int) (rectF.centerY()-fo.top/2-fo.bottom/2);
        canvas.drawText(mDownloadText, rectF.centerX(),
                baseline, mTextPaint);
    }

    private float getTextSize(float radius) {
        // With mTrRadius at 2dp this picks 9dp; getting 12dp would need a radius of at least 6dp.
        return radius < 6 *DP? (9 *DP): (12 *DP);
    }

    private void initView(Context context, AttributeSet attrs) {
        // DP must be set first, since the radius below and every later size are multiples of it.
        DP = DensityUtil.dp2px(1.0F);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#ffFCAA01"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.parseColor("#ffffffff"));
        mTextPaint.setAntiAlias(true);
        mTrRadius = 2 * DP;
        rectF = new RectF();
        if (attrs!=null) {
            // Reads the aspect ratio, then builds the corner helper with a 6dp radius on all four
            // corners.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.y0);
            mRate = ta.getFloat(R.styleable.z0, -1);
            mRoundHelper = new RoundLayoutHelper(false);
            mRoundHelper.init(context, attrs);
            mRoundHelper.setRadius(6*DP,6*DP,6*DP,6*DP);
            // On API 29 and up the view opts out of forced dark. In dark mode the helper's
            // background becomes 0xFF1A1A1A, but only while it still equals -1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setForceDarkAllowed(false);
                if (DeviceCompatHelper.isDarkMode()) {
                    if (mRoundHelper.backgroundColor==-1){
                        mRoundHelper.setBackgroundColor(0xFF1A1A1A);
                    }
                }
            }
        }
    }

    public MovieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public MovieImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Overlays are drawn after the superclass so they sit on top of the image. The new badge
        // is drawn before the remark so that newTagWidth is current when the remark is placed.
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
        if (mRemarkEnable){
            drawRemarkTags(canvas);
        }
        if (mDownloadEnable){
            drawDownloadText(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper draws after the image content, and only when the view was built with
        // attributes.
        super.onDraw(canvas);
        if (mRoundHelper != null) {
            mRoundHelper.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces an exact width and a height of width times mRate, whatever the parent's height
        // spec was; for example, 300px at rate 1.4 gives 420px.
        if (mRate > 0) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (size * mRate),
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the helper's geometry in step with the view's new size.
        if (mRoundHelper != null) {
            mRoundHelper.onSizeChanged(w, h);
        }
    }

    /**
     * Checked only in setDramaBean, so it must be set before that call to hide the overlays.
     */
    public void setDisableAll(boolean disableAll) {
        this.mDisableAll = disableAll;
    }

    public void setDownloadText(String  downloadText) {
        this.mDownloadText = downloadText;
        invalidate();
    }

    public void setDownloadTextEnable(boolean enable){
        mDownloadEnable = enable;
        invalidate();
    }

    public void setDramaBean(DramaBean dramaBean) {
        // The clearing path turns every badge off, empties the score text so both score parts are
        // empty, and clears the remark.
        if (dramaBean == null || mDisableAll) {
            setTagTextEnable(false);
            setNewTagTextEnable(false);
            setScoreText("");
            mScoreEnable = false;
            mRemarkEnable = false;
            setRemarkText("");
            return;
        }
        // The score is shown again, but its text is left as last set, so callers set it separately
        // through setScoreText.
        mScoreEnable = true;
        setTagTextEnable(dramaBean.isVip());
        setNewTagTextEnable(isToday(dramaBean.getUpdateTime()));
        // Type 1 hides the remark; any other type shows the bean's remark, which drawRemarkTags
        // skips if it is empty.
        if (dramaBean.getType()==1){
            setRemarkText("");
            mRemarkEnable = false;
        }else {
            mRemarkEnable = true;
            setRemarkText(dramaBean.getRemark());
        }
    }

    public void setNewTagTextEnable(boolean enable){
        mNewTagEnable = enable;
        invalidate();
    }

    /**
     * Takes effect at the next measure pass, because no layout is requested here.
     */
    public void setRate(float rate) {
        this.mRate = rate;
    }

    public void setRemarkText(String remarkText) {
        this.mRemarkText = remarkText;
        invalidate();
    }

    /**
     * scoreText must not be null. "4.5" splits into mScoreIntegerPart "4." and mScoreFractionPart "5"; "8" sets
     * mScoreIntegerPart to "8" and clears mScoreFractionPart.
     */
    public void setScoreText(String scoreText){
        this.mScoreText = scoreText;
        // The regex escapes the dot. "4.5.6" keeps "4." and "5" and drops the rest, while ""
        // yields a single empty piece, so nothing is drawn.
        String[] sArray = scoreText.split("\\.");
        if (sArray!=null&&sArray.length>0){
            mScoreIntegerPart = sArray[0];
        }
        // Reset before the check so that a score without a dot drops any fraction left over from
        // an earlier call.
        mScoreFractionPart = null;
        if (sArray!=null&&sArray.length>1){
            mScoreIntegerPart +=".";
            mScoreFractionPart = sArray[1];
        }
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
        invalidate();
    }



}
