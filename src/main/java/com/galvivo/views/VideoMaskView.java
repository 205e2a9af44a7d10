/*
 * A FrameLayout laid over video that consumes taps itself and switches between visible and
 * invisible.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Dark mask laid over a video; clickable so taps on it do not reach the video below.
 */
public class VideoMaskView extends FrameLayout {

    public VideoMaskView(Context context) {
        this(context, null);
    }

    public VideoMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A background set in the layout wins; the dark default applies only when there is none.
        if (getBackground() == null) {
            setBackgroundColor(0x99000000);
        }
        setClickable(true);
    }

    public void setVisibleOrInvisible(boolean visible) {
        // INVISIBLE keeps the mask's space in the layout, unlike GONE.
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
