/*
 * Shows the drama list of a RespDrama as an infinitely looping, scaling carousel of portrait movie
 * cards. initView configures the carousel and its adapter once. bindData sizes the carousel from
 * the screen width, copies the list into the carousel's data set while preloading each cover
 * thumbnail, and then moves one page forward.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemView;
import com.galvivo.net.data.RespDrama;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.utils.ScreenUtils;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.video.R;
import com.galvivo.views.carousel.InfiniteCarouseAdapter;
import com.galvivo.views.carousel.InfiniteCarouseView;

import java.util.ArrayList;

public class FeedIndexDynamicItemViewCard4 extends AbsCardItemView {

    private ViewHolder holder;

    public FeedIndexDynamicItemViewCard4(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.n;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);

        holder.carousel.enableScale(true);
        holder.carousel.enableInfinite(true);

        holder.carousel.getViewPager().fixScrollerSpeed(400);

        holder.carousel.setCarouseAdapter(new InfiniteCarouseAdapter() {
            @Override
            protected ICardItemView createItemView(CardItemData data) {
                // Each page is a portrait movie card with the subtitle hidden, cover interaction
                // turned off through setDisableAll, and the name centered at 14sp.
                MovieItemCardOfPortraitImpl view = new MovieItemCardOfPortraitImpl(getContext());
                view.holder.subtitleText.setVisibility(View.GONE);

                view.holder.cover.setDisableAll(true);

                view.holder.nameText.setGravity(Gravity.CENTER);
                view.holder.nameText.setTextSize(14);
                return view;
            }
        });
    }

    @Override
    public void bindData(CardItemData data) {
        // Sizes come from the screen width; with 1080 px the height is (int)(1080*0.44)=475, the
        // page margin is -(1080/24)=-45 so neighbouring pages overlap, the padding is
        // (int)(1080/4.6)=234 to expose the side pages, and side pages are scaled to 0.85.
        float screenWidth = ScreenUtils.getScreenWidth();

        ViewUtils.setViewHeight(holder.carousel,  (int) (screenWidth * 0.44f));
        holder.carousel.setPageMargin((int) -(screenWidth / 24f));
        holder.carousel.setPagePadding((int) (screenWidth / 4.6f));
        holder.carousel.setPageScale(0.85f);

        // The item must carry a RespDrama whose getData().getList() is non-null.
        RespDrama drama = (RespDrama) data.getData();

        // The list items are copied into a fresh ArrayList<Object> handed to the carousel.
        ArrayList<Object> dataSet = new ArrayList<>();

        for (int i = 0; i < drama.getData().getList().size(); i++) {
            dataSet.add(drama.getData().getList().get(i));

            // warm the image cache for the upcoming carousel pages
            ImageLoader.getInstance().preload(getContext(), drama.getData().getList().get(i).getCoverImage().getThumbnailPath());
        }

        holder.carousel.setDataSets(dataSet, -1);
        // Moves the carousel one page forward right after the new data is set.
        holder.carousel.nextView(false);
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicItemViewCard4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the carousel, looked up once in initView.
     */
    static class ViewHolder {
        InfiniteCarouseView carousel;

        ViewHolder(View view) {
            carousel = view.findViewById(R.id.f);
        }
    }
}
