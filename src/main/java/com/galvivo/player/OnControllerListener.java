package com.galvivo.player;

import android.view.View;

/**
 * Events raised by a controller. The two getters let the controller read progress and duration
 * from the listener.
 */
public interface OnControllerListener {
    boolean onBackClick(View v);
    boolean onPlayClick(View v);
    boolean onDanmuClick(View v);
    boolean onMenuClick(View v);
    boolean onMuteClick(View v);
    boolean onFloatClick(View v);
    boolean onSeekBarChange(View v, boolean immediately);
    boolean onVisibilityToggle(View v, boolean toVisible);
    boolean onLockClick(View v);
    boolean onCastClick(View v);
    boolean onSwipeGesture(View v, int type, float distance);

    int getCurrentPlayProgress();
    int getCurrentPlayDuration();

    void onOrientationChange(int screenOrientation);
    void onSpeedChange(float rate);
}
