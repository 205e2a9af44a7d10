/*
 * Builds a container of FeedIndexDynamicCardImpl children, one per topic in a config entry looked
 * up by a key read from XML attributes. It relays each child's data-loaded callback to a single
 * external listener. configKey is read in initAttributes and used in initView, so initView relies
 * on the attributes having been read first. hasPlayingCard and refreshChildren walk the children
 * created there.
 */
package com.galvivo.card;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galvivo.IRefreshInterface;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.video.R;

public class FeedIndexDynamicCardWrapImpl extends AbsCardItemView implements
        FeedIndexDynamicCardImpl.OnDynamicDataLoadListener {

    /**
     * Config lookup key taken from the XML attribute; it stays null when the view is built without
     * attributes, and it is passed on to every child card.
     */
    private String configKey;
    private LinearLayout cardContainer;
    private ConfigIndexTopics configTopics;
    /**
     * Receives every child's onDynamicDataLoaded through this wrapper; while it is null the events
     * are dropped.
     */
    public FeedIndexDynamicCardImpl.OnDynamicDataLoadListener dynamicDataLoadListener;

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicCardWrapImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDynamicDataLoaded(RespDrama drama) {
        if (dynamicDataLoadListener != null) {
            dynamicDataLoadListener.onDynamicDataLoaded(drama);
        }
    }

    /**
     * Content comes from the config in initView rather than from the bound item, so binding does
     * nothing here.
     */
    @Override
    public void bindData(CardItemData data) {


    }

    @Override
    protected void initAttributes(AttributeSet attrs) {
        super.initAttributes(attrs);

        // Without attributes configKey keeps its null value.
        if (attrs == null) {
            return;
        }

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.a);

        configKey = typedArray.getString(R.styleable.b);
        // The TypedArray must not be used after recycle, so the string is read first.
        typedArray.recycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.J;
    }

    @Override
    protected void initView(View view) {
        cardContainer = view.findViewById(R.id.B);

        configTopics = GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);

        // Cleared before the null checks, so a missing config or topic list leaves the container
        // empty.
        cardContainer.removeAllViews();

        if (configTopics == null) {
            return;
        }

        if (configTopics.getTopicList() == null) {
            return;
        }

        // One child per topic, in list order; for example three topics yield three children, each
        // with the same config key and each reporting its load back to this wrapper.
        for (int i = 0; i < configTopics.getTopicList().size(); i++) {
            FeedIndexDynamicCardImpl cardItem = new FeedIndexDynamicCardImpl(getContext());
            cardItem.setConfigKey(configKey);
            cardItem.bindData(new CardItemData(configTopics.getTopicList().get(i)));
            cardItem.setOnDynamicDataLoadListener(this);
            cardContainer.addView(cardItem);
        }
    }

    /**
     * True as soon as any child reports hasLoadedDrama, false when there are no children; it reads
     * cardContainer without a null check, so initView must have run.
     */
    public boolean hasPlayingCard() {
        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            View view = cardContainer.getChildAt(i);

            if (view instanceof FeedIndexDynamicCardImpl && ((FeedIndexDynamicCardImpl) view).hasLoadedDrama()) {
                return true;
            }
        }

        return false;
    }

    public void refreshChildren() {
        // Guards calls made before initView has set the container.
        if (cardContainer == null) {
            return;
        }

        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            // Only children implementing IRefreshInterface are refreshed; any other child is
            // skipped.
            if (cardContainer.getChildAt(i) instanceof IRefreshInterface) {
                ((IRefreshInterface) cardContainer.getChildAt(i)).onRefresh();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the relaying.
     */
    public void setOnDynamicDataLoadListener(FeedIndexDynamicCardImpl.OnDynamicDataLoadListener dynamicDataLoadListener) {
        this.dynamicDataLoadListener = dynamicDataLoadListener;
    }
}
