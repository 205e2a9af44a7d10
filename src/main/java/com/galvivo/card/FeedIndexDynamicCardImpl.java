/*
 * Home feed section for one topic: a title, "see more" controls and a body whose layout depends on
 * the topic style and screen size. bindData picks the body and sets pageSize from it: a grid for
 * styles 0 to 2 or any style on large screens, a horizontal scroll row for styles 3 and 4, or a
 * single card for styles 5 and 6. onRefresh then requests one page of dramas for the topic's id
 * list, and the success callback fills whichever body was built. The fields page, loading and
 * lastDrama carry state between requests, so tapping moreView steps through pages while earlier
 * content stays visible.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvivo.ActivityTopicMovieList;
import com.galvivo.IRefreshInterface;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.CommonFormatUtils;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.OnHttpStateListener;
import com.galvivo.video.R;
import com.galvivo.views.widgets.CustomGridView;

import java.util.HashMap;

public class FeedIndexDynamicCardImpl extends AbsCardItemView implements View.OnClickListener , IRefreshInterface{


    /**
     * Grid layouts show moreButton and moreView; scroll and single layouts show only moreLabel, so
     * paging through moreView is offered for grids only.
     */
    protected void setMoreStyle(boolean isScrollList) {

        holder.moreButton.setVisibility(isScrollList ? View.GONE : View.VISIBLE);
        holder.moreView.setVisibility(isScrollList? View.GONE : View.VISIBLE);
        holder.moreLabel.setVisibility(isScrollList ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder {
        TextView title;
        TextView moreView;
        TextView moreLabel;
        TextView moreButton;
        FrameLayout container;
        ViewHolder(View itemView) {
            title = itemView.findViewById(R.id.J0);
            moreButton = itemView.findViewById(R.id.u0);
            moreLabel = itemView.findViewById(R.id.v0);
            moreView = itemView.findViewById(R.id.D0);
            container = itemView.findViewById(R.id.Q);

        }
    }
    private ViewHolder holder;
    private ConfigIndexTopics.TopicListBean topicBean;
    private CustomGridView gridView;

    /**
     * Lets a host receive each response that has a list, before that response is rendered.
     */
    public interface  OnDynamicDataLoadListener {
        void onDynamicDataLoaded(RespDrama drama);
    }

    public FeedIndexDynamicCardImpl(Context context) {
        super(context);
    }

    private String configKey;
    /**
     * Default value, used until bindData recomputes it from the columns and the topic's maximum
     * line count.
     */
    private int pageSize = 6;
    private int page = 1;
    /**
     * True while a request is in flight; page taps are ignored until a callback clears it.
     */
    private boolean loading = false;
    /**
     * Last response, kept even when it had no list. It decides whether the card stays visible
     * during the next load, and it drives hasLoadedDrama.
     */
    private RespDrama lastDrama = null;
    public OnDynamicDataLoadListener listener;
    // 横向滚动列表
    private LinearLayout scrollContainer;
    // 单卡片展示
    private FeedIndexDynamicItemViewCard4 singleCard;

    @Override
    protected int getLayoutId() {
        return R.layout.m;
    }

    @Override
    protected void initView(View view) {
         holder = new ViewHolder(view);
         holder.moreButton.setText("查看更多");
         holder.moreLabel.setText("查看更多");
         holder.moreButton.setOnClickListener(this);
         holder.moreLabel.setOnClickListener(this);
         holder.moreView.setOnClickListener(this);
        // onRefresh returns at once unless a topic with a non-empty id list is already bound;
        // bindData does not call it itself.
        onRefresh();
    }



    @Override
    public void bindData(CardItemData data) {
        topicBean = (ConfigIndexTopics.TopicListBean) data.getData();
        // A topic without ids hides the whole card and builds no body.
        if (topicBean == null || topicBean.getList() == null || topicBean.getList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        holder.title.setText(topicBean.getName());
        // Large screens get a grid whatever the style, with columns from DeviceCompatHelper; for
        // example, 4 items per line with maxLines 2 gives a pageSize of 8.
        if (DeviceCompatHelper.getInstance().isLargeScreen()) {
            gridView = new CustomGridView(getContext());
            gridView.setClipChildren(false);
            gridView.setClipToPadding(false);
            gridView.setGridRate(1f);
            gridView.setRawCount(DeviceCompatHelper.getInstance().getGridColumns());
            pageSize = DeviceCompatHelper.getInstance().getItemsPerLine() * topicBean.getMaxLines();
            holder.container.addView(gridView);
            setMoreStyle(false);
        } else {
            // Each grid style fixes its columns, aspect rate and pageSize = columns × maxLines;
            // style 1 with maxLines 3 requests 6 items per page.
            switch (topicBean.getStyle()) {
                case 0:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.7f);
                    gridView.setRawCount(3);
                    pageSize = 3 * topicBean.getMaxLines();
                    holder.container.addView(gridView);
                    setMoreStyle(false);
                    break;
                case 1:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(1.26f);
                    gridView.setRawCount(2);
                    pageSize = 2 * topicBean.getMaxLines();
                    holder.container.addView(gridView);
                    setMoreStyle(false);
                    break;
                case 2:
                    gridView = new CustomGridView(getContext());
                    gridView.setGridRate(0.8f);
                    gridView.setRawCount(2);
                    pageSize = 2 * topicBean.getMaxLines();
                    holder.container.addView(gridView);
                    setMoreStyle(false);
                    break;
                case 3:
                case 4:
                    // Clipping is turned off along the view chain so the scroll row, laid out with
                    // negative side margins, can extend past the card's padding.
                    setClipToPadding(false);
                    setClipChildren(false);
                    scrollContainer = new LinearLayout(getContext());
                    scrollContainer.setOrientation(LinearLayout.HORIZONTAL);
                    scrollContainer.setClipChildren(false);
                    scrollContainer.setClipToPadding(false);
                    scrollContainer.setPadding(14 * dp ,0,0,0);   // 14 dp
                    HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
                    horizontalScrollView.setClipToPadding(false);
                    horizontalScrollView.setClipChildren(false);
                    horizontalScrollView.setHorizontalScrollBarEnabled(false);
                    horizontalScrollView.addView(scrollContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    horizontalScrollView.setOverScrollMode(OVER_SCROLL_ALWAYS);
                    LinearLayout.LayoutParams hsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    hsParams.setMargins(-10 * dp, 0,  - 10 * dp, 0);
                    holder.container.addView(horizontalScrollView, hsParams);
                    setMoreStyle(true);
                    break;
                // Styles 5 and 6 bind the whole response into one FeedIndexDynamicItemViewCard4
                // instead of creating one view per item.
                case 5:
                case 6:
                    setClipToPadding(false);
                    setClipChildren(false);
                    singleCard = new FeedIndexDynamicItemViewCard4(getContext());
                    singleCard.setClipToPadding(false);
                    singleCard.setClipChildren(false);
                    LinearLayout.LayoutParams paramsSingle = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsSingle.setMargins(-10 * dp, 0,  - 10 * dp, 0);
                    holder.container.addView(singleCard, paramsSingle);
                    setMoreStyle(true);
                    break;
                // Unknown styles hide the card and return before the setVisibility(VISIBLE) below.
                default:
                    setVisibility(GONE);
                    return;
            }
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // moreView advances to the next page; onRefresh handles the wrap-around to page 1.
        if (v.getId() == R.id.D0) {
            if (loading) {
                return;
            }
            page = page + 1 ;
            onRefresh();
            return;
        }
        // moreButton and moreLabel open the full topic list, by configKey when one was set and
        // otherwise by passing the topic bean itself.
        if (!TextUtils.isEmpty(configKey)) {
            ActivityTopicMovieList.start(getContext(), configKey,topicBean.getName());
        } else {
            ActivityTopicMovieList.start(getContext(), topicBean, topicBean.getName());
        }
    }

    @Override
    public void onRefresh() {
        if (topicBean == null || topicBean.getList() == null || topicBean.getList().isEmpty()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (topicBean.getList() != null) {
            // Total pages is the ceiling of ids divided by pageSize: 14 ids with a pageSize of 6
            // give 2 + 1 = 3 pages, so a request for page 4 is reset to 1.
            String ids[] = topicBean.getList().split(",");
            int totalPage = ids.length / pageSize + (ids.length % pageSize == 0? 0 : 1);
            if (page > totalPage) {
                page = 1;
            }
        } else {
            page = 1;
        }
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        params.put("vodIds",topicBean.getList());
        loading = true;
        //有缓存显示缓存
        if (lastDrama == null || lastDrama.getCode() != 200 || lastDrama.getData() == null) {
            setVisibility(GONE);
        }
        CommApiService.getDataApi().getDramaList(params, CommonFormatUtils.getRequestParam()).compose(RxTransformer.ioToMainFlowable)
                .subscribe(new OnHttpStateListener<RespDrama>() {
                    @Override
                    public boolean onFailure(Throwable error) {
                        // A failed request hides the card even when it was showing earlier
                        // content.
                        setVisibility(GONE);
                        loading = false;
                        return true;
                    }

                    @Override
                    public void onSuccess(RespDrama model) throws Throwable {
                        // The response is stored before the checks below, so an empty response
                        // still counts for hasLoadedDrama but leaves the card's visibility as it
                        // was.
                        lastDrama = model;
                        loading = false;
                        if (model == null || model.getData() == null|| model.getData().getList() == null) { return;}
                        if (listener != null) {
                            listener.onDynamicDataLoaded(lastDrama);
                        }
                        // Any grid that was built forces the grid branch. For example, a
                        // large-screen topic with style 4 takes case 0 and renderGridCards, whose
                        // default branch draws FeedIndexDynamicItemViewCard0 items.
                        switch (gridView != null ? 0 : topicBean.getStyle()) {
                            case 0:
                            case 1:
                            case 2:
                                renderGridCards(model.getData());
                                break;
                            case 3:
                            case 4:
                                renderScrollCards(model.getData());
                                break;
                            case 5:
                            case 6:
                                renderSingleCard(model);
                                // Requests a new layout pass after the single card has been
                                // rebound.
                                requestLayout();
                                break;
                        }
                        setVisibility(VISIBLE);

                    }
                });
    }
    private void renderGridCards(RespDrama.DataBean dataBean) {
        // Old items are removed first, so each page replaces the previous one instead of being
        // appended to it.
        gridView.removeAllViews();
        for (int i = 0 ;i  < dataBean.getList().size() ; i ++) {
            FeedIndexDynamicItemViewCard0 columnImpl ;
            switch (topicBean.getStyle()) {
                case 0: {
                    columnImpl = new FeedIndexDynamicItemViewCard0(getContext());
                    break;
                }
                case 1: {
                    // Card1 and Card2 are assigned to a FeedIndexDynamicItemViewCard0 variable, so
                    // both are subclasses of it.
                    columnImpl = new FeedIndexDynamicItemViewCard1(getContext());
                    break;
                }
                case 2: {
                    columnImpl = new FeedIndexDynamicItemViewCard2(getContext());
                    break;
                }
                default:
                    columnImpl = new FeedIndexDynamicItemViewCard0(getContext());
            }
            gridView.addView(columnImpl);
            // Each item view is added to the grid before it is bound.
            columnImpl.bindData(new CardItemData(dataBean.getList().get(i)));
        }

    }
    private   void renderScrollCards(RespDrama.DataBean dataBean) {
        MovieItemCardOfPortraitImpl columnImpl ;
        scrollContainer.removeAllViews();
        for (int i = 0 ;i  < dataBean.getList().size() ; i ++) {
            columnImpl = new MovieItemCardOfPortraitImpl(getContext());
            // Width depends only on the style, so all items in one row share the same width; the
            // height follows the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(topicBean.getStyle() == 3 ? dp * 140 : dp * 170, ViewGroup.LayoutParams.MATCH_PARENT);
            scrollContainer.addView(columnImpl, params);
            columnImpl.bindData(new CardItemData(dataBean.getList().get(i)));
        }
    }

    private void renderSingleCard( RespDrama dataBean) {
        // The single card receives the full response rather than one list item.
        singleCard.bindData(new CardItemData(dataBean));
    }



    public FeedIndexDynamicCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedIndexDynamicCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 是否加载过数据
    public boolean hasLoadedDrama() {
        // True after any successful callback, including one with null data; failures never set it.
        return lastDrama != null;
    }
    /**
     * When set, the topic list is opened by this key instead of by the topic bean.
     */
    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public void setOnDynamicDataLoadListener(OnDynamicDataLoadListener listener) {
        this.listener = listener;
    }
}
