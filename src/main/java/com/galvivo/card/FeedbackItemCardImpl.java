/*
 * Shows one feedback entry with title, subtitle and date, plus either a list of its child entries
 * or, when it has none and its type is 1, a button that fetches them. Tapping the button requests
 * the feedback list for this entry's id, stores the result as the entry's children and rebinds the
 * same CardItemData, which redraws the card from the new children. cardData and feedbackData are
 * kept for that asynchronous rebind, and a response is ignored once the card shows an entry with
 * another id.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.utils.utils.CollectionUtil;
import com.galvivo.utils.utils.RelativeDateFormat;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.video.R;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.TextDrawableView;

import java.util.Date;

public class FeedbackItemCardImpl extends AbsCardItemView implements
        View.OnClickListener {

    /**
     * Kept so that onSuccess can call bindData again with the same item.
     */
    private CardItemData cardData;
    private ViewHolder holder;
    /**
     * Entry currently shown; onSuccess compares its id with the requested one and writes the
     * children into it.
     */
    private RespFeedback.DataBean feedbackData;

    public FeedbackItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);

        holder.actionButton.setOnClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;

        feedbackData = (RespFeedback.DataBean) data.getData();

        holder.titleText.setText(feedbackData.getTitle());
        holder.subtitleText.setText(feedbackData.getSubtitle());
        // getTime is passed to Date(long), so it is read as milliseconds since the epoch.
        holder.dateText.setText(StringUtils.formatDate(new Date(feedbackData.getTime())));

        // With null or empty children the list is hidden, the button shows only for type 1, and
        // the list's top margin is 32 * dp for type 1 and 6 * dp otherwise.
        if (CollectionUtil.isEmpty(feedbackData.getChildren())) {
            holder.itemsContainer.setVisibility(View.GONE);
            holder.actionButton.setVisibility(feedbackData.getType() == 1 ? View.VISIBLE : View.GONE);
            applyTopMargin(feedbackData.getType() == 1 ? 32 * dp : 6 * dp);

        } else {
            holder.itemsContainer.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.GONE);
            // Old rows are removed first because the card can be rebound, for example after a
            // fetch, and the rows would otherwise pile up.
            holder.itemsContainer.removeAllViews();
            applyTopMargin(6 * dp);

            // One inflated row per child, in list order.
            for (int i = 0; i < feedbackData.getChildren().size(); i++) {
                ItemViewHolder itemViewHolder = new ItemViewHolder();

                itemViewHolder.bind(feedbackData.getChildren().get(i));

                holder.itemsContainer.addView(itemViewHolder.getView());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The action button is the only view given this listener.
        if (view.getId() == R.id.j0) {
            // The id is captured before the request so that the response can be matched to the
            // entry still shown.
            final int feedbackId = feedbackData.getId();

            CommApiService.getDataApi().getFeedbackList(feedbackId)
                    .compose(RxTransformer.ioToMainFlowable)
                    .subscribe(new OnHttpListener<RespFeedback>() {
                        @Override
                        public void onSuccess(RespFeedback resp) throws Throwable {
                            // the card may have been rebound to another item meanwhile
                            if (feedbackId != feedbackData.getId()) {
                                return;
                            }

                            // A null list shows a message and leaves the card unchanged.
                            if (resp.getDataList() == null) {
                                CommonToast.showToast(getContext().getString(R.string.r));
                                return;
                            }

                            // An empty list shows the same message and still goes on: the stored
                            // empty children make bindData show the button again for type 1.
                            if (resp.getDataList().isEmpty()) {
                                CommonToast.showToast(getContext().getString(R.string.r));
                            }

                            feedbackData.setChildren(resp.getDataList());
                            // Rebinding with the kept item redraws the card from the updated
                            // feedbackData.
                            bindData(cardData);
                        }
                    });
        }
    }

    /**
     * The cast needs itemsContainer to sit in a RelativeLayout; setLayoutParams is called again so
     * the new margin takes effect.
     */
    private void applyTopMargin(int topMargin) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.itemsContainer.getLayoutParams();

        lp.topMargin = topMargin;

        holder.itemsContainer.setLayoutParams(lp);
    }

    static class ViewHolder {
        TextView titleText;
        TextView subtitleText;
        TextDrawableView actionButton;
        LinearLayout itemsContainer;
        TextView dateText;

        ViewHolder(View view) {
            subtitleText = view.findViewById(R.id.s0);
            titleText = view.findViewById(R.id.r0);
            actionButton = view.findViewById(R.id.j0);
            itemsContainer = view.findViewById(R.id.F);
            dateText = view.findViewById(R.id.t0);
        }
    }

    /**
     * Each row is inflated with a null parent, so the XML root's layout attributes are dropped and
     * the container's default params apply when it is added.
     */
    public class ItemViewHolder {
        private View itemView;
        private RespFeedback.DataBean feedbackData;

        TextView dateText;
        TextView titleText;

        public ItemViewHolder() {
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.q, null);

            dateText = itemView.findViewById(R.id.t0);
            titleText = itemView.findViewById(R.id.r0);
        }

        public void bind(RespFeedback.DataBean item) {
            feedbackData = item;

            titleText.setText(item.getTitle());
            // Child rows show a relative date, while the parent card uses StringUtils.formatDate.
            dateText.setText(RelativeDateFormat.format(new Date(feedbackData.getTime())));
        }

        public View getView() {
            return itemView;
        }
    }
}
