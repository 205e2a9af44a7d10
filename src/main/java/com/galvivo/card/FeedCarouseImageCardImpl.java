/*
 * Carousel slide that shows a cover image, title and description from a
 * ConfigIndexCarousel.ListBean. bindData keeps the bean. Only a tap on the image opens the detail
 * player, and only when the bean's live type is 0.
 */
package com.galvivo.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.utils.ImageLoaderUtils;
import com.galvivo.video.R;

public class FeedCarouseImageCardImpl extends AbsCardItemView implements View.OnClickListener {


    static class ViewHolder {
        ImageView image;
        TextView title, subtitle;
        ViewHolder(View itemView) {
            image = itemView.findViewById(R.id.v);
            title = itemView.findViewById(R.id.x0);
            subtitle = itemView.findViewById(R.id.w0);
        }
    }
    private ViewHolder holder;
    private ConfigIndexCarousel.ListBean listBean;

    public FeedCarouseImageCardImpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.h;
    }

    @Override
    protected void initView(View view) {
        holder = new ViewHolder(view);
        holder.image.setOnClickListener(this);
    }


    @Override
    public void bindData(CardItemData data) {
        // Empty or missing data leaves the previous content and bean in place.
        if(data == null || data.getData() == null) return;
        listBean = (ConfigIndexCarousel.ListBean) data.getData();
        if (listBean  == null) {
            return;
        }
        ImageLoaderUtils.loadImage(holder.image, listBean.getCover(),R.color.b);
        // The raw id string is stored as the image's tag.
        holder.image.setTag(listBean.getId());
        holder.title.setText(listBean.getTitle());
        holder.subtitle.setText(listBean.getDes());

    }

    @Override
    public void onClick(View v) {
        if(listBean == null) return;
        try {
            // Clicks on other live types do nothing.
            if (listBean.getLiveType() == 0) {
                String text = listBean.getId();
                // The id may hold a comma-separated list, and only the first entry is opened:
                // "123,456" starts the player with 123.
                String[] ids = text.split(",");
                ActivityDetailPlayer.startWithRecord(
                        getContext(), Integer.parseInt(ids[0]));
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCarouseImageCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
