/*
 * Receives controller UI events as boolean-returning callbacks, and lets a controller read the
 * current play position and duration.
 */
package com.galvivo.player;

import android.view.View;

public interface OnControllerListener {
    boolean onPauseClick(View v);
    boolean onBackClick(View v);
    boolean onFloatClick(View v);
    boolean onPlayClick(View v);
    boolean onRotateClick(View v);
    boolean onRetryClick(View v);
    boolean onSeekBarChange(View v, boolean immediately);
    boolean onMuteToggle(View v, boolean muted);
    boolean onMenuClick(View v);
    boolean onCastClick(View v);
    boolean onSeekTo(View v, int type, float progress);

    int getCurrentPlayProgress();
    int getCurrentPlayDuration();

    void onOrientationChange(int screenOrientation);
    void onProgressChange(float progress);
}
