/*
 * Declares setDlnaVisibility, resume and getPlayerAdapter, the calls DLNAControllerView makes on
 * its player.
 */
package com.galvivo.player;

public interface IHiveVideoPlayer {
    void setDlnaVisibility(boolean isVisible);

    void resume();

    PlayerAdapter getPlayerAdapter();
}
