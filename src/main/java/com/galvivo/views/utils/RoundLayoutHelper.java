/*
 * Builds one even-odd path from the view's bounds plus its rounded or oval shape, so filling it
 * paints only the corners between them, in backgroundColor. Radii are only stored until
 * onSizeChanged rebuilds the path, so setRadius after sizing shows at the next size change. draw
 * just fills the cached path.
 */
package com.galvivo.views.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.galvivo.views.R;

/**
 * Rounds a view's corners by painting the area outside the rounded shape in backgroundColor
 * (the colour behind the view). The owner calls onSizeChanged and, after its own content, draw.
 */
public class RoundLayoutHelper {

    /**
     * The colour painted into the corners; app:round_bg_color, default -1 (white).
     */
    public int backgroundColor = -1;

    private final boolean mCircle;
    /**
     * Eight values, an x and y radius per corner, clockwise from the top left, in the order
     * Path.addRoundRect expects.
     */
    private final float[] mRadii = new float[8];
    private final Path mPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * @param circle true for a circle (or oval) instead of a rounded rectangle
     */
    public RoundLayoutHelper(boolean circle) {
        mCircle = circle;
        mPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Reads app:round_radius (all corners) and app:round_bg_color.
     */
    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        float radius = ta.getDimension(R.styleable.RoundLayout_round_radius, 0);
        // A view without round_bg_color keeps -1.
        backgroundColor = ta.getColor(R.styleable.RoundLayout_round_bg_color, -1);
        ta.recycle();
        setRadius(radius, radius, radius, radius);
    }

    public void setRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void onSizeChanged(int w, int h) {
        RectF rect = new RectF(0, 0, w, h);
        mPath.reset();
        // Even-odd leaves the overlap of the rectangle and the inner shape unfilled. Under the
        // default winding rule, both clockwise shapes would fill the whole rectangle.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(rect, Path.Direction.CW);
        if (mCircle) {
            mPath.addOval(rect, Path.Direction.CW);
        } else {
            mPath.addRoundRect(rect, mRadii, Path.Direction.CW);
        }
    }

    public void draw(Canvas canvas) {
        mPaint.setColor(backgroundColor);
        canvas.drawPath(mPath, mPaint);
    }
}
