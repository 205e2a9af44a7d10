/*
 * A vertical LinearLayout that builds its own icon and label in code. It redraws them from stored
 * per-state colours, names and icon resources whenever the selected state or one of those values
 * changes. A remote icon loaded through Glide overrides the local icons. A tap goes only to the
 * listener, and the button does not select itself. The plugin name and view class name are simply
 * held for callers.
 */
package com.galvivo.views;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Bottom-bar button: an icon over a name. The selected state (setSelected / setChecked) picks the
 * checked or unchecked colour, name and icon. A tap goes to the OnTabSelectedListener.
 */
public class TabButtonLayout extends LinearLayout implements View.OnClickListener {

    private final ImageView mIconView;
    private final TextView mNameView;

    private int colorChecked;
    private int colorUnchecked;
    private String nameChecked;
    private String nameUnchecked;
    private int drawableChecked;
    private int drawableUnchecked;
    private String netDrawable;
    private String pluginName;
    private String pluginViewClassName;
    private OnTabSelectedListener mListener;

    public TabButtonLayout(Context context) {
        this(context, null);
    }

    public TabButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // One dp in whole pixels, from the system density rounded. At a density of 2.75 it is 3,
        // so the icon is 72 by 72 pixels and the gap above the label is 6.
        int dp = (int) (Resources.getSystem().getDisplayMetrics().density + 0.5f);
        mIconView = new ImageView(context);
        addView(mIconView, new LayoutParams(24 * dp, 24 * dp));
        mNameView = new TextView(context);
        // Set in sp, so the label follows the user's font size setting.
        mNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = 2 * dp;
        addView(mNameView, lp);
        // The whole button takes the tap, not just the icon.
        setOnClickListener(this);
    }

    @Override
    public void setSelected(boolean selected) {
        // The platform state is set first because updateView reads it back through isSelected.
        super.setSelected(selected);
        updateView();
    }

    public boolean isChecked() {
        return isSelected();
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    private void updateView() {
        // Every setter calls this, so the values can be set in any order; a null name leaves the
        // label empty.
        boolean checked = isSelected();
        mNameView.setTextColor(checked ? colorChecked : colorUnchecked);
        mNameView.setText(checked ? nameChecked : nameUnchecked);
        // A net icon, once set, replaces the local icons in both states.
        if (netDrawable == null) {
            int icon = checked ? drawableChecked : drawableUnchecked;
            // A resource id of 0 means no icon for that state, and the current image is then kept
            // rather than cleared.
            if (icon != 0) {
                mIconView.setImageResource(icon);
            }
        }
    }

    public void setNetDrawable(String url) {
        // The url is recorded before loading so later updateView calls leave the Glide image
        // alone.
        netDrawable = url;
        Glide.with(getContext()).load(url).into(mIconView);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The listener's boolean result is not used here.
            mListener.onTabSelected(this);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mListener = listener;
    }

    public int getColorChecked() {
        return colorChecked;
    }

    public void setColorChecked(int colorChecked) {
        this.colorChecked = colorChecked;
        updateView();
    }

    public int getColorUnchecked() {
        return colorUnchecked;
    }

    public void setColorUnchecked(int colorUnchecked) {
        this.colorUnchecked = colorUnchecked;
        updateView();
    }

    public String getNameChecked() {
        return nameChecked;
    }

    public void setNameChecked(String nameChecked) {
        this.nameChecked = nameChecked;
        updateView();
    }

    public String getNameUnchecked() {
        return nameUnchecked;
    }

    public void setNameUnchecked(String nameUnchecked) {
        this.nameUnchecked = nameUnchecked;
        updateView();
    }

    public int getDrawableChecked() {
        return drawableChecked;
    }

    public void setDrawableChecked(int drawableChecked) {
        this.drawableChecked = drawableChecked;
        updateView();
    }

    public int getDrawableUnchecked() {
        return drawableUnchecked;
    }

    public void setDrawableUnchecked(int drawableUnchecked) {
        this.drawableUnchecked = drawableUnchecked;
        updateView();
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginViewClassName() {
        return pluginViewClassName;
    }

    public void setPluginViewClassName(String pluginViewClassName) {
        this.pluginViewClassName = pluginViewClassName;
    }

    public interface OnTabSelectedListener {
        /**
         * @return true if the tab was taken
         */
        boolean onTabSelected(TabButtonLayout tabButton);
    }
}
