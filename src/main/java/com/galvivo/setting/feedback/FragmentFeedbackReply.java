/*
 * Lists the user's past feedback in a paged list with refresh and load-more. The base list
 * fragment fetches from getRequestUrl and calls parseData, which turns the JSON into card items
 * built by the shared tools card factory. The host calls onFeedbackSuccessEvent after a successful
 * post to force a reload.
 */
package com.galvivo.setting.feedback;

import com.galvivo.ToolsCardItemFactory;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.video.R;
import com.galvivo.views.fragment.PagerListFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentFeedbackReply extends PagerListFragment {

    @Override
    public ICardItemFactory getCardFactory() {
        return ToolsCardItemFactory.Companion.getInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.z;
    }

    @Override
    public void onCardEvent(int event, Object data, AbsCardItemView itemView) {
        super.onCardEvent(event, data, itemView);
    }

    /**
     * Shows the progress state, then asks the inherited list helper to request data again with 1
     * and true.
     */
    public void onFeedbackSuccessEvent() {
        mViewHolder.statefulLayout.showProgress();
        mListHelper.requestData(1, true);
    }

    @Override
    public List<CardItemData> parseData(String response) {
        List<CardItemData> items = new ArrayList<>();
        RespFeedback feedbacks = GsonHelper.getInstance().fromJson(response, RespFeedback.class);
        // A null response object, a null list or an empty list all yield an empty result instead
        // of an exception.
        if (feedbacks != null && feedbacks.getList() != null && !feedbacks.getList().isEmpty()) {
            for (int i = 0; i < feedbacks.getList().size(); i++) {
                // Each feedback entry becomes a card of type 13, which the card factory returned
                // by getCardFactory uses to choose the item view.
                CardItemData itemData = new CardItemData(13, feedbacks.getList().get(i));
                items.add(itemData);
            }
        }
        return items;
    }

    @Override
    public String getRequestUrl() {
        return "api/v1/feedback/getList?type=0";
    }

    @Override
    public void initFragment() {

    }

    @Override
    public boolean isLoadMoreEnable() {
        return true;
    }

    @Override
    public boolean isRefreshEnable() {
        return true;
    }
}
