/*
 * Player subclass that opens a URL through the inherited adapter and exposes the view holder's
 * foreground mask view.
 */
package com.galvivo.player.list_video;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.utils.debug.DLog;

/**
 * Description : 播放用的类
 */
public class HiveSampleVideoPlayer extends HiveVideoPlayer {

    public HiveSampleVideoPlayer(Activity activity) {
        super(activity);
    }

    public HiveSampleVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HiveSampleVideoPlayer(Context context, AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void playWhenReady(String url) {
        // A null or empty URL is only logged, and nothing is opened.
        if(TextUtils.isEmpty(url)) {
            DLog.d("play url is null!!!!!");
            return;
        }
         adapter.openVideo(url);
    }

    /**
     * Adds nothing and delegates to the parent.
     */
    @Override
    public void initDanmu() {
        super.initDanmu();
    }

    public View getForegroundMaskView() {
        // Returns null until viewHolder is set.
        if (viewHolder == null) return null;
        return viewHolder.maskView;
    }
}
