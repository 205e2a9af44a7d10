/*
 * Shows one topic's dramas as a paged grid. The topic arrives either as a serialized bean or as a
 * config key plus name, and onCreateBefore matches that name against the global config. That step
 * fills mTopicListBean and mIds before the list is used. The base swipe-list activity then
 * requests getRequestUrl with getRequestParams, which sends mIds as vodIds, and passes each JSON
 * page to parseData. The topic's style number picks both the card type in parseData and the column
 * count in getLayoutManager, so the two must be kept in step.
 */
package com.galvivo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.base.SwipeListFragmentActivity;
import com.galvivo.card.CardFactoryImpl;
import com.galvivo.global.GlobalConfig;
import com.galvivo.net.data.ConfigIndexTopics;
import com.galvivo.net.data.RespDrama;
import com.galvivo.utils.DeviceCompatHelper;
import com.galvivo.utils.OnClickFilteListener;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.video.R;
import com.galvivo.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * topic 详情页
 */
public class ActivityTopicMovieList extends SwipeListFragmentActivity {

    private String topicName = "";

    private ViewHolder mHolder;

    private String configKey;

    /**
     * Topic being shown; its style drives card type and column count, and its list value supplies
     * mIds.
     */
    private ConfigIndexTopics.TopicListBean mTopicListBean;

    /**
     * Sent as the vodIds request parameter.
     */
    private String mIds;

    private ConfigIndexTopics mConfigTopics;


    /**
     * Opens the page for a topic found by name in the config stored under configKey; these extra
     * keys must match the ones read in onCreateBefore.
     */
    public static void start(Context context, String configKey, String name) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", name);
        intent.putExtra("configKey", configKey);
        context.startActivity(intent);
    }


    /**
     * Opens the page with the topic bean passed directly as a Serializable extra, so no config
     * lookup runs.
     */
    public static void start(Context context, ConfigIndexTopics.TopicListBean topicListBean, String name) {
        Intent intent = new Intent(context, ActivityTopicMovieList.class);
        intent.putExtra("topicName", name);
        intent.putExtra("topicList", topicListBean);
        context.startActivity(intent);
    }

    @Override
    public String getRequestUrl() {
        return "api/v3/drama/list?brief=true";
    }

    @Override
    protected void onCreateBefore() {
        super.onCreateBefore();

        topicName = getIntent().getStringExtra("topicName");
        configKey = getIntent().getStringExtra("configKey");

        // A bean extra takes priority; the config is searched only when none was passed.
        mTopicListBean = (ConfigIndexTopics.TopicListBean) getIntent().getSerializableExtra("topicList");
        if (mTopicListBean == null) {

            mConfigTopics = GlobalConfig.getInstance().getConfig(configKey, ConfigIndexTopics.class, null);

            // The scan stops at the first topic whose name equals topicName, so a later topic with
            // the same name is never used.
            for (int i = 0; i < mConfigTopics.getTopicList().size(); i++) {
                if (TextUtils.equals(mConfigTopics.getTopicList().get(i).getName(), topicName)) {
                    mIds = mConfigTopics.getTopicList().get(i).getList();
                    mTopicListBean = mConfigTopics.getTopicList().get(i);
                    break;
                }
            }
        } else {
            mIds = mTopicListBean.getList();
        }
    }

    @Override
    public void doInitialize() {

        mHolder = new ViewHolder(this);
        mHolder.titleView.setText(topicName);
        mHolder.backButton.setOnClickListener(new OnClickFilteListener() {
            @Override
            public void onFilteredClick(View v) {
                finish();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.f;
    }


    @Override
    public ICardItemFactory getCardFactory() {
        return new CardFactoryImpl();
    }

    @Override
    public List<CardItemData> parseData(String json) {
        List<CardItemData> datas = new ArrayList<>();

        RespDrama drama = GsonHelper.getInstance().fromJson(json, RespDrama.class);

        // A page that fails to parse, or has no data or list, yields an empty list rather than
        // null.
        if (drama == null || drama.getData() == null || drama.getData().getList() == null)
            return datas;

        for (int i = 0; i < drama.getData().getList().size(); i++) {
            // card view type depends on the topic style
            int viewType = CardFactoryImpl.CardItemType.D_GARDEN_ITEM;

            // Styles outside 0 to 6 keep the garden item type. Styles 0, 3 and 5 give D_DYNAMIC, 1
            // gives D_DYNAMIC_CARD_1, and 2, 4 and 6 give D_DYNAMIC_CARD_2; for example, style 4
            // fails the first four checks and is set at the fifth.
            if (mTopicListBean.getStyle() == 0)
                viewType = CardFactoryImpl.CardItemType.D_DYNAMIC;

            if (mTopicListBean.getStyle() == 1)
                viewType = CardFactoryImpl.CardItemType.D_DYNAMIC_CARD_1;

            if (mTopicListBean.getStyle() == 2)
                viewType = CardFactoryImpl.CardItemType.D_DYNAMIC_CARD_2;

            if (mTopicListBean.getStyle() == 3)
                viewType = CardFactoryImpl.CardItemType.D_DYNAMIC;

            if (mTopicListBean.getStyle() == 4)
                viewType = CardFactoryImpl.CardItemType.D_DYNAMIC_CARD_2;

            if (mTopicListBean.getStyle() == 5)
                viewType = CardFactoryImpl.CardItemType.D_DYNAMIC;

            if (mTopicListBean.getStyle() == 6)
                viewType = CardFactoryImpl.CardItemType.D_DYNAMIC_CARD_2;

            // Each drama entry is wrapped with the chosen type so the adapter's factory can build
            // the matching card.
            CardItemData data = new CardItemData(viewType, drama.getData().getList().get(i));
            datas.add(data);
        }
        return datas;
    }

    /**
     * Pull-to-refresh is off; only loading further pages at the end of the list is on.
     */
    @Override
    public boolean isRefreshEnable() {
        return false;
    }

    @Override
    public boolean isLoadMoreEnable() {
        return true;
    }


    /**
     * Holds the header, list and state views, found by id in the activity's layout.
     */
    class ViewHolder {

        LinearLayout backButton;

        TextView titleView;

        RecyclerView listView;

        SwipeRefreshLayout swipeRefreshLayout;

        StatefulLayout statefulLayout;

        ViewHolder(SwipeListFragmentActivity activity) {
            backButton = activity.findViewById(R.id.z);
            titleView = activity.findViewById(R.id.J0);
            listView = activity.findViewById(R.id.T);
            swipeRefreshLayout = activity.findViewById(R.id.J);
            statefulLayout = activity.findViewById(R.id.L);
        }
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Starts from the base class parameters, or an empty map if there are none, then adds the
        // topic's ids.
        Map<String, String> params = super.getRequestParams();
        if (params == null) params = new HashMap<>();
        params.put("vodIds", mIds);
        return params;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Styles 0, 3 and 5, the ones with D_DYNAMIC cards, get three columns; every other style
        // gets two, and the device helper then adjusts the count.
        int spanCount = 2;
        switch (mTopicListBean.getStyle()) {
            case 0:
            case 3:
            case 5:
                spanCount = 3;
                break;
        }
        return new GridLayoutManager(getBaseContext(), DeviceCompatHelper.getInstance().adjustSpanCount(spanCount));
    }
}
