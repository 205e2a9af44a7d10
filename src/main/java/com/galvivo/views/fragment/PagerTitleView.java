/*
 * Base class for one tab title. The constructor inflates the subclass layout into this frame and
 * calls initView. The host then gives the title its PagerTag and its selection state. Optional
 * hooks let a title react to scroll progress and take a share of the strip width.
 */
package com.galvivo.views.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One tab title of a PagerHostFragment: inflates getLayoutId into itself, then initView.
 */
public abstract class PagerTitleView extends FrameLayout {

    private PagerTag mPagerTag;

    public PagerTitleView(Context context) {
        super(context);
        // getLayoutId and initView run from this constructor, before a subclass's own field
        // initialisers have run, so they must not rely on those fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        initView();
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * The host reports whether this title's page is the current one.
     */
    public abstract void onPageSelected(Boolean isSelected, PagerTag tag);

    protected abstract void onSetPagerTag(PagerTag tag);

    public void setPagerTag(PagerTag tag) {
        mPagerTag = tag;
        onSetPagerTag(tag);
    }

    public PagerTag getPagerTag() {
        return mPagerTag;
    }

    /**
     * How much of this title's page is in view while the pager scrolls, 0 to 1.
     */
    public void onScrolling(float progress) {
    }

    /**
     * The share of the title strip's width this title takes; 0 keeps its own width.
     */
    public float getMeasureWidthPercent() {
        return 0f;
    }

    /**
     * Blends two ARGB colours; weight is the share of c1 (1 gives c1, 0 gives c2).
     */
    public static int mixColors(int c1, int c2, float weight) {
        // Each channel is mixed separately and the result truncated. For example, weight 0.25
        // between a red of 200 and a red of 100 gives 50 + 75 = 125.
        float w2 = 1f - weight;
        int a = (int) (((c1 >>> 24) & 0xff) * weight + ((c2 >>> 24) & 0xff) * w2);
        int r = (int) (((c1 >> 16) & 0xff) * weight + ((c2 >> 16) & 0xff) * w2);
        int g = (int) (((c1 >> 8) & 0xff) * weight + ((c2 >> 8) & 0xff) * w2);
        int b = (int) ((c1 & 0xff) * weight + (c2 & 0xff) * w2);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
