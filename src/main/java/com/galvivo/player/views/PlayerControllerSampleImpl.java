/*
 * Minimal controller that only swaps in its own layout and reports its own type; all behaviour
 * comes from the parent. If that layout has no top bar, no gesture detector is built and each
 * finger lift toggles the controls.
 */
package com.galvivo.player.views;

import android.content.Context;

import com.galvivo.player.R;

/**
 * Minimal controller: play/pause, loading, error and a progress line, without top bar or gestures.
 */
public class PlayerControllerSampleImpl extends PlayerControllerImpl {

    public PlayerControllerSampleImpl(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.player_controller_sample;
    }

    @Override
    public int getControllerType() {
        return PlayerType.SAMPLE;
    }
}
