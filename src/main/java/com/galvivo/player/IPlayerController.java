/*
 * Defines what HiveVideoPlayer and its adapter need from a controller: report type and
 * orientation, show play, loading, speed, progress and free-time state, toggle float, cast and
 * mute, and follow lifecycle calls. setupController casts implementations to View.
 */
package com.galvivo.player;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IPlayerController {
    int getControllerType();

    int getOrientation();

    void setNetSpeed(long bytesPerSecond);

    void setControllerVisibility(boolean visible);

    void setLoadingVisibility(boolean visible);

    void setOnControllerEventListener(OnControllerListener listener);

    void setPlayStatus(boolean isPaused);

    void setVideoName(String name);

    void setPlayMode(boolean isFullScreen, int orientation);

    void setFreeTime(long seconds);

    void setOrientation(int orientation);

    void setFloatEnable(boolean enabled);

    void setCastVisibility(boolean visible);

    void setCastEnable(boolean enabled);

    void setMuteEnable(boolean enabled);

    void onResume();

    void onPause();

    void onDestroy();

    void updateProgress(float progress, float buffer, long duration);

    /**
     * Source-retained IntDef: lint checks the values, but setupController still accepts any int.
     */
    @IntDef({PlayerType.FLOAT, PlayerType.NORMAL, PlayerType.SAMPLE, PlayerType.LIVE, PlayerType.CUSTOM})
    @Retention(RetentionPolicy.SOURCE)
    @interface PlayerType {
        int NORMAL = 0;
        int SAMPLE = 1;
        int FLOAT = 2;
        int LIVE = 3;
        int CUSTOM = 4;
    }
}
