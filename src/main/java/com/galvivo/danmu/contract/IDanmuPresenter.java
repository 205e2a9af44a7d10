/*
 * Calls a layout forwards to its presenter: playback positions in milliseconds, sending, the
 * on/off switch and lifecycle.
 */
package com.galvivo.danmu.contract;

public interface IDanmuPresenter {
    void updatePosition(long position);
    void sendDanmu(String content, int time);
    boolean getSwitch();
    void sendInstant(String content, int color);
    void destroy();
    void setSwitch(boolean isChecked);
    void pause();
    void request(long position);
    void resume();
    void stop();
}
