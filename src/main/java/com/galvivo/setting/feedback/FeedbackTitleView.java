/*
 * Tab title for the feedback pager. initView creates the holder, and onSetPagerTag writes the
 * tag's name into it, so initView must run before either of the other two methods touches
 * mViewHolder. When selection changes, onPageSelected turns the change into a progress of 1.0 or
 * 0.0. onTabClicked forwards that progress to the base onScrolling and recolors the title.
 */
package com.galvivo.setting.feedback;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.video.R;
import com.galvivo.views.fragment.PagerTag;
import com.galvivo.views.fragment.PagerTitleView;

public class FeedbackTitleView extends PagerTitleView {
    private boolean mLastItemFlag = false;
    private ViewHolder mViewHolder;

    public FeedbackTitleView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.s;
    }

    @Override
    protected void initView() {
        mViewHolder = new ViewHolder(this);
    }

    @Override
    public void onPageSelected(Boolean isSelected, PagerTag tag) {
        if (isSelected) {
            onTabClicked(1.0f);
        } else {
            onTabClicked(0.0f);
        }
    }

    @Override
    protected void onSetPagerTag(PagerTag tag) {
        mViewHolder.titleView.setText(tag.name);
    }

    /**
     * The colour ratio passed in is 1 - progress. A selected tab (progress 1.0) gives mixColors
     * 0.0, and an unselected one gives 1.0. In-between values are possible when this is called
     * directly.
     */
    public void onTabClicked(float progress) {
        super.onScrolling(progress);
        mViewHolder.titleView.setTextColor(PagerTitleView.mixColors(0xff999999,
                0xff3b95f8, 1.0f - progress));
    }

    public void setLastItemFlag(boolean lastItemFlag) {
        this.mLastItemFlag = lastItemFlag;
    }

    /**
     * Fixed at 0.5 for every instance of this title view.
     */
    @Override
    public float getMeasureWidthPercent() {
        return 0.5f;
    }

    static class ViewHolder {
        TextView titleView;

        ViewHolder(View itemView) {
            titleView = itemView.findViewById(R.id.J0);
        }
    }
}
