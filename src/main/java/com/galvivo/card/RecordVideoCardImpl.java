/*
 * Shows a watch-history record's cover and, for selected items, a switch that mirrors and edits
 * the item's expanded flag. The flag lives in the CardItemData, so it survives rebinding, and
 * bindData restores the switch from it. A tap on a selected item toggles the flag; otherwise the
 * record goes to notifyItemAction with action 1. A long press posts EditEvent(0).
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoRecord;
import com.galvivo.event.EditEvent;
import com.galvivo.utils.ImageLoaderUtils;
import com.galvivo.video.R;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class RecordVideoCardImpl extends AbsCardItemView implements
        SwitchImageView.OnSwitcherListener,
        View.OnClickListener,
        View.OnLongClickListener {

    private CardItemData cardData;
    private VideoRecord videoRecord;
    private ViewHolder holder;

    public RecordVideoCardImpl(Context context) {
        super(context);
    }

    @Override
    public void onSwitcherChanged(boolean isOn) {
        if (cardData == null) {
            return;
        }

        // The switch state is written back into the item so that the next bind restores it.
        cardData.setExpanded(isOn);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.i;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);

        holder.switcher.setOnSwitcherListener(this);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;

        holder.switcher.setSwitchStatus(data.isExpanded());
        // The switch is shown only for selected items.
        holder.switcher.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);

        videoRecord = (VideoRecord) data.data;

        ImageLoaderUtils.loadImage(holder.cover, videoRecord.getCover());
    }

    @Override
    public void onClick(View view) {
        if (cardData == null) {
            return;
        }

        // Toggles the flag and updates the switch directly, without a full rebind.
        if (cardData.isSelected()) {
            cardData.setExpanded(!cardData.isExpanded());
            holder.switcher.setSwitchStatus(cardData.isExpanded());

        } else {
            notifyItemAction(1, videoRecord);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click follows it.
        EventBus.getDefault().post(new EditEvent(0));

        return true;
    }

    static class ViewHolder {
        SwitchImageView switcher;
        ImageView cover;

        ViewHolder(View view) {
            switcher = view.findViewById(R.id.V);
            cover = view.findViewById(R.id.v);
        }
    }
}
