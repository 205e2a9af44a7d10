/*
 * Live-stream variant of the full controller. After the parent sets up the views, it hides the
 * seek bar and both time labels, then drops its references to them so the parent's null checks
 * skip them in updateProgress and the seek callbacks.
 */
package com.galvivo.player.views;

import android.content.Context;
import android.view.View;

/**
 * Controller for live streams: the full controller without seek bar and times.
 */
public class PlayerControllerLiveImpl extends PlayerControllerImpl {

    public PlayerControllerLiveImpl(Context context) {
        super(context);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        View[] hidden = {seekBar, currentTimeText, durationText};
        for (View view : hidden) {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
        seekBar = null;
        currentTimeText = null;
        durationText = null;
    }

    @Override
    public int getControllerType() {
        return PlayerType.LIVE;
    }
}
