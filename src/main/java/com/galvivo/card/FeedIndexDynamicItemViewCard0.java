/*
 * Shows one drama's cover thumbnail and name, and opens the detail player for that drama on tap;
 * subclasses override only the layout id to reuse this binding, so their layouts must contain the
 * same view ids.
 */
package com.galvivo.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.ImageLoaderUtils;
import com.galvivo.video.R;
import com.galvivo.views.MovieImageView;

public class FeedIndexDynamicItemViewCard0 extends AbsCardItemView implements
        View.OnClickListener,
        View.OnLongClickListener {

    MovieImageView coverImage;
    TextView nameText, subtitleText;
    private DramaBean drama;

    public FeedIndexDynamicItemViewCard0(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.j;
    }

    @Override
    protected void initView(View view) {
        coverImage = view.findViewById(R.id.v);
        nameText = view.findViewById(R.id.y0);
        subtitleText = view.findViewById(R.id.q0);

        // Listeners go on the inflated root view, so a tap anywhere on the item counts.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // The item must carry a DramaBean in data.data, or the cast fails.
        drama = (DramaBean) data.data;

        // No image load is started when the drama has no cover.
        if (drama.getCoverImage() != null) {
            ImageLoaderUtils.loadImage(coverImage, drama.getCoverImage().getThumbnailPath());
        }

        // The subtitle is cleared on every bind.
        subtitleText.setText("");
        nameText.setText(drama.getName());
        coverImage.setDramaBean(drama);
    }

    @Override
    public void onClick(View view) {
        // Opens the detail player for the drama stored by the latest bindData.
        ActivityDetailPlayer.startWithRecord(getContext(), drama.getId());
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
