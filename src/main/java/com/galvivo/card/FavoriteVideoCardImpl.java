/*
 * Grid card for a favorited drama that shows its cover and, while the bound data's selected flag
 * is set, a switch for marking it. The switch state is kept in the CardItemData's expanded flag,
 * which both the switch callback and clicks write, so the state survives rebinding. When the item
 * is not selected, a click reports the drama to the adapter through notifyItemAction, and a long
 * click posts an EditEvent.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.event.EditEvent;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.ImageLoaderUtils;
import com.galvivo.video.R;
import com.galvivo.views.widgets.SwitchImageView;

import org.greenrobot.eventbus.EventBus;

public class FavoriteVideoCardImpl extends AbsCardItemView implements SwitchImageView.OnSwitcherListener
        , View.OnClickListener,View.OnLongClickListener{

    public FavoriteVideoCardImpl(Context context) {
        super(context);
    }

    static class ViewHolder {
        SwitchImageView switchView;
        ImageView coverView;

        ViewHolder(View itemView) {
            switchView = itemView.findViewById(R.id.V);
            coverView = itemView.findViewById(R.id.v);
        }
    }

    private ViewHolder holder;
    private DramaBean drama;
    private CardItemData cardData;

    @Override
    public void onSwitcherChanged(boolean isOpen) {
        // Writes the new switch state back to the data so the next bindData restores it.
        if (cardData != null) {
            cardData.setExpanded(isOpen);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.i;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        holder.switchView.setOnSwitcherListener(this);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;
        holder.switchView.setSwitchStatus(data.isExpanded());
        // The switch is visible only while the data's selected flag is set.
        holder.switchView.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
        // Expects the payload to be a DramaBean with a cover image.
        drama = (DramaBean) data.data;
        ImageLoaderUtils.loadImage(holder.coverView, drama.getCoverImage().getThumbnailPath());
    }

    @Override
    public void onClick(View v) {
        if (cardData == null) {
            return;
        }
        if (cardData.isSelected()) {
            // While selected, a click flips the expanded flag and redraws the switch instead of
            // opening the item.
            cardData.setExpanded(!cardData.isExpanded());
            holder.switchView.setSwitchStatus(cardData.isExpanded());
        } else {
           notifyItemAction(1,drama);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        EventBus.getDefault().post(new EditEvent(0));
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
