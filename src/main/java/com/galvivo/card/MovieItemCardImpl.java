/*
 * Shows a drama's cover and name from a DramaBean and opens the detail player for it on tap.
 * holder is public so that other cards, such as the carousel in FeedIndexDynamicItemViewCard4, can
 * restyle its subviews after construction, while subclasses change only the layout id.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.utils.ImageLoaderUtils;
import com.galvivo.video.R;
import com.galvivo.views.MovieImageView;

public class MovieItemCardImpl extends AbsCardItemView implements
        View.OnClickListener,
        View.OnLongClickListener {

    private DramaBean drama;
    public ViewHolder holder;

    public MovieItemCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.P;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void bindData(CardItemData data) {
        // A null item or payload keeps the previous drama and views as they are.
        if (data == null || data.getData() == null) {
            return;
        }

        drama = (DramaBean) data.getData();

        // No image load is started when the drama has no cover.
        if (drama.getCoverImage() != null) {
            ImageLoaderUtils.loadImage(holder.cover, drama.getCoverImage().getThumbnailPath());
        }

        // The subtitle is cleared on every bind.
        holder.subtitleText.setText("");
        holder.nameText.setText(drama.getName());
        // The image view also gets the bean, so it holds the same drama as this card.
        holder.cover.setDramaBean(drama);
    }

    @Override
    public void onClick(View view) {
        // drama is null until a bind with data has succeeded; until then a tap does nothing.
        if (drama == null) return;
        ActivityDetailPlayer.startWithRecord(getContext(), drama.getId());
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MovieItemCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    static class ViewHolder {
        MovieImageView cover;
        TextView nameText, subtitleText;

        /**
         * Any layout used by a subclass must provide these ids.
         */
        ViewHolder(View view) {
            cover = view.findViewById(R.id.v);
            nameText = view.findViewById(R.id.y0);
            subtitleText = view.findViewById(R.id.q0);
        }
    }
}
