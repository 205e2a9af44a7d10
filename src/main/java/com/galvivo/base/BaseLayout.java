/*
 * All three constructors share init, so a subclass gets the same inflation whether it is created
 * in code or from XML with attributes and a style.
 */
package com.galvivo.base;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout that inflates getLayoutId into itself and then calls initView with the inflated
 * root. Both run inside the constructor, before the subclass's own field initialisers.
 */
public abstract class BaseLayout extends FrameLayout {

    /**
     * One dp in pixels.
     */
    protected int DP = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);

    public BaseLayout(Context context) {
        super(context);
        init();
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With attachToRoot true, inflate returns this FrameLayout rather than the layout's top
        // view, so rootView is the BaseLayout itself and the inflated views sit one level down.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initView(root);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    /**
     * Resolves through the view's context, so the string follows that context's locale and
     * configuration.
     */
    public String getString(int resId) {
        return getContext().getString(resId);
    }
}
