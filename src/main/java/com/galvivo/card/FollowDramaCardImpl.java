/*
 * Shows one followed drama from a VideoFollow record: cover, title, a fixed type label, a
 * last-watched line and an optional badge. A tap opens the detail player for the record's drama
 * id. A long press posts EditEvent(0) on the default EventBus and consumes the press. The
 * listeners are set on this view itself rather than on the inflated layout.
 */
package com.galvivo.card;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.db.VideoFollow;
import com.galvivo.event.EditEvent;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.net.image.ImageLoader;
import com.galvivo.utils.utils.StringUtils;
import com.galvivo.video.R;

import org.greenrobot.eventbus.EventBus;

public class FollowDramaCardImpl extends AbsCardItemView implements
        View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Null until the first bind, which onClick checks.
     */
    private CardItemData cardData;
    private VideoFollow follow;

    private ViewHolder holder;

    public FollowDramaCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.u;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);

        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        cardData = data;

        follow = (VideoFollow) data.data;

        ImageLoader.getInstance().displayImage(getContext(), holder.cover, follow.getCover());

        // watchType 2 puts the episode index into the episode format string; any other type shows
        // the progress through StringUtils.formatTime, both after the same fixed prefix.
        String progress = follow.getWatchType() == 2 ? ("您上次看到  " + String.format("第%s集", follow.getEpisodeIndex()))
                : ("您上次看到  " + StringUtils.formatTime(follow.getProgress()));

        holder.typeLabel.setText("小短剧");
        holder.subtitleText.setText(progress);
        holder.titleText.setText(follow.getTitle());

        // The badge is hidden when the subtitle is null or empty, and its text is set either way.
        holder.badgeText.setVisibility(TextUtils.isEmpty(follow.getSubtitle()) ? View.GONE : View.VISIBLE);
        holder.badgeText.setText(follow.getSubtitle());
    }

    @Override
    public void onClick(View view) {
        if (cardData == null) {
            return;
        }

        // The drama id is read from cardData, which the same bind also stored in follow.
        ActivityDetailPlayer.startWithRecord(getContext(), ((VideoFollow) cardData.data).getDramaId());
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click follows it.
        EventBus.getDefault().post(new EditEvent(0));

        return true;
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowDramaCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    static class ViewHolder {
        ImageView cover;
        TextView badgeText;
        TextView titleText;
        TextView subtitleText;
        TextView typeLabel;

        ViewHolder(View view) {
            cover = view.findViewById(R.id.v);
            badgeText = view.findViewById(R.id.E0);

            titleText = view.findViewById(R.id.y0);
            subtitleText = view.findViewById(R.id.q0);
            typeLabel = view.findViewById(R.id.H0);
        }
    }
}
