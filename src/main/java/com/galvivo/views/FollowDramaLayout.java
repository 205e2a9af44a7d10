/*
 * Shows the user's followed shows as a horizontal card strip loaded from local storage, not from a
 * URL. doInitialize calls update, which asks VideoFollowService for up to 20 records and receives
 * them in onSuccess. onSuccess serializes the records to JSON and passes them to the list helper,
 * then switches the stateful layout to content or empty. parseData reverses that JSON into card
 * items of the follow card type.
 */
package com.galvivo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.BaseListLayout;
import com.galvivo.card.CardFactoryImpl;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.video.R;

import java.util.ArrayList;
import java.util.List;

import com.galvivo.utils.utils.CollectionUtil;

public class FollowDramaLayout extends BaseListLayout implements VideoFollowService.OnLoadListener {
    public FollowDramaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void doInitialize() {
        update();
    }

    @Override
    public ICardItemFactory getCardFactory() {
        return new CardFactoryImpl();
    }

    @Override
    public String getRequestUrl() {
        // No request URL, and isStartRequest is false, because the list is filled only through
        // update.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.t;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Cards scroll sideways, not down.
        return new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    }

    @Override
    public boolean isStartRequest() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnable() {
        return false;
    }

    @Override
    public boolean isRefreshEnable() {
        return false;
    }

    @Override
    public void onSuccess(List<VideoFollow> result) {
        // The list is handed over as JSON because the list helper takes a string. The matching
        // decode is done in parseData.
        mListHelper.onRequestSuccess(GsonHelper.getInstance().toJson(result), true);
        mViewHolder.recyclerView.scrollTo(0, 0);
        if (result != null && !CollectionUtil.isEmpty(result)) {
            mViewHolder.statefulLayout.showContent();
        } else {
            // A null or empty result shows the empty state, and its message view is given
            // follow-specific text.
            mViewHolder.statefulLayout.showEmpty();
            ((TextView) mViewHolder.statefulLayout.findViewById(R.id.n0)).setText("您还没有追剧呢");
        }
    }

    // 本地读取最近的 20 条追剧记录
    public void update() {
        // Offset 0 and count 20. This can be called again to refresh the list, and each result
        // comes back through onSuccess.
        VideoFollowService.loadFollows(0, 20, this);
    }

    @Override
    public List<CardItemData> parseData(String jsonData) {
        List<CardItemData> listData = new ArrayList<>();
        // Each decoded follow becomes one card with the follow view type, in the same order as the
        // records.
        List<VideoFollow> follows = GsonHelper.getInstance().parseList(jsonData, VideoFollow.class);
        for (int i = 0; i < follows.size(); i++) {
            CardItemData followCardItemData = new CardItemData();
            followCardItemData.setData(follows.get(i));
            followCardItemData.setViewType(CardFactoryImpl.CardItemType.D_FOLLOW);
            listData.add(followCardItemData);
        }
        return listData;
    }
}
