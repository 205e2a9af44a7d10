/*
 * Shows a banner carousel of image cards built from ConfigIndexCarousel.load(), and hides itself
 * when that config yields nothing. initView sets up a non-scaling, infinite carousel and calls
 * onRefresh at once, so the card fills itself without bindData. Later refreshes go through
 * IRefreshInterface.onRefresh, which reloads the config, optionally shuffles the items and
 * replaces the carousel data.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.IRefreshInterface;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.video.R;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.RectRelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

public class FeedViewPagerCardImpl extends AbsCardItemView implements IRefreshInterface {
    /**
     * Latest loaded config, replaced on each refresh.
     */
    private ConfigIndexCarousel carouselConfig;
    private ViewHolder holder;

    public FeedViewPagerCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.o;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);

        holder.carousel.enableScale(false);
        holder.carousel.enableInfinite(true);

        holder.carousel.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                return new FeedCarouseImageCardImpl(getContext());
            }
        });

        // On low-end devices the RectRelativeLayout rate is set to 0.42; otherwise the layout
        // keeps its own rate.
        if (DeviceCompatHelper.getInstance().isLowEndDevice()) {
            holder.rectLayout.setRate(0.42f);
        }

        // Loads content when the view is created; bindData does nothing.
        onRefresh();
    }

    @Override
    public void bindData(CardItemData data) {

    }

    @Override
    public void onRefresh() {
        carouselConfig = ConfigIndexCarousel.load();

        // hide the whole card when there is nothing to show
        if (carouselConfig == null || carouselConfig.getList() == null || carouselConfig.getList().isEmpty()) {
            // The card stays GONE until a later refresh finds items and sets it VISIBLE again.
            setVisibility(GONE);
            return;
        }

        ArrayList<Object> items = new ArrayList<>();

        // Each cover is preloaded as it is copied, in config order, before any shuffle.
        for (int i = 0; i < carouselConfig.getList().size(); i++) {
            items.add(carouselConfig.getList().get(i));
            ImageLoader.getInstance().preload(getContext(), carouselConfig.getList().get(i).getCover());
        }

        // getRandom can be null; Boolean.TRUE.equals treats null like false, so there is no
        // shuffle.
        if(Boolean.TRUE.equals(carouselConfig.getRandom())) {
            Collections.shuffle(items);
        }

        setVisibility(VISIBLE);
        holder.carousel.setDataSets(items, 10000);
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedViewPagerCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static class ViewHolder {
        InfiniteCarouseView carousel;
        RectRelativeLayout rectLayout;

        ViewHolder(View view) {
            carousel = view.findViewById(R.id.f);
            rectLayout = view.findViewById(R.id.S);
        }
    }
}
