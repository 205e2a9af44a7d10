/*
 * Base for the ad views: each constructor inflates the subclass layout and runs initView.
 * Measuring reports the first non-zero size once through onSizeMeasured. The empty pause, resume
 * and destroy hooks are for hosts to forward lifecycle calls to subclasses.
 */
package com.galvivo.adv.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base of the ad views: inflates getLayoutId() into itself, then calls initView. onSizeMeasured
 * runs once, the first time the view is measured with a non-zero size.
 */
public abstract class AdvBaseView extends RelativeLayout {
    /**
     * Set for good after the first report, so later size changes never call onSizeMeasured again.
     */
    private boolean sizeMeasured = false;

    public AdvBaseView(Context context) {
        super(context);
        init();
    }

    public AdvBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Runs in this constructor, before a subclass's field initializers, which reset any field
        // initViewsets when that field has an initializer.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initView(root);
    }

    public abstract int getLayoutId();

    protected abstract void initView(View view);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 0x0 first pass is skipped. A later 1080x300 pass reports once, and a following 720x300
        // pass reports nothing.
        if (!sizeMeasured && getMeasuredWidth() > 0 && getMeasuredHeight() > 0) {
            sizeMeasured = true;
            onSizeMeasured(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    protected void onSizeMeasured(int width, int height) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }
}
