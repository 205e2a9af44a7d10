/*
 * Reads the radius once, at construction, and clips through the view outline, so children are cut
 * to the rounded bounds too. The outline uses the view's width and height each time it is queried.
 */
package com.galvivo.views.widgets;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.galvivo.views.R;

/**
 * FrameLayout clipped to rounded corners; the radius is app:round_radius (default 6dp).
 */
public class RoundFrameLayout extends FrameLayout {

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        android.content.res.TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        // The default converts 6dp to pixels using the display density, e.g. 18 px at density 3.
        final float radius = ta.getDimension(R.styleable.RoundLayout_round_radius,
                6 * getResources().getDisplayMetrics().density);
        ta.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline would only shape shadows and nothing would be clipped.
        setClipToOutline(true);
    }
}
