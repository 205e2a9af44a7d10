/*
 * Base for card views: construction sets dp, then initAttributes, then inflation and initView, in
 * that order. The adapter later pushes in the event impl, list impl and the shared data list
 * through the setters. Subclasses report actions through notifyItemAction.
 */
package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galvivo.base.IBaseEventInterface;
import com.galvivo.base.IBaseListInterface;

import java.util.List;

/**
 * Card view base: in the constructor reads its attributes (initAttributes), inflates getLayoutId
 * into itself and hands the root to initView. Events go to the event impl the adapter sets.
 */
public abstract class AbsCardItemView extends FrameLayout implements ICardItemView<CardItemData> {

    /**
     * One dp in pixels.
     */
    protected int dp;

    protected IBaseEventInterface mBaseEventImpl;
    protected IBaseListInterface mBaseListImpl;
    /**
     * The adapter's whole data list, shared and not copied, so a card can look at neighboring
     * items.
     */
    protected List mDataList;

    public AbsCardItemView(Context context) {
        super(context);
        init(null);
    }

    public AbsCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AbsCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Rounds the density to the nearest whole pixel count: density 2.75 gives 3 and 1.5 gives
        // 2.
        dp = (int) (getResources().getDisplayMetrics().density + 0.5f);
        initAttributes(attrs);
        // This runs inside this class's constructor, before a subclass's own field initializers. A
        // subclass field with an initializer is reset after initView has set it.
        View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initView(root);
    }

    /**
     * Runs before the layout is inflated; attrs is null when built from code.
     */
    protected void initAttributes(AttributeSet attrs) {
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * Called for each bind with this card's item; the subclass fills its views here.
     */
    @Override
    public abstract void bindData(CardItemData data);

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setDataList(List dataList) {
        mDataList = dataList;
    }

    @Override
    public void setBaseEventImpl(IBaseEventInterface baseEventImpl) {
        mBaseEventImpl = baseEventImpl;
    }

    @Override
    public void setBaseListImpl(IBaseListInterface baseListImpl) {
        mBaseListImpl = baseListImpl;
    }

    /**
     * Reports an action of this card to the list host. Without a host the event is dropped.
     */
    protected void notifyItemAction(int eventCode, Object data) {
        if (mBaseEventImpl != null) {
            mBaseEventImpl.onCardEvent(eventCode, data, this);
        }
    }
}
