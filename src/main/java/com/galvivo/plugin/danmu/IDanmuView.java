/*
 * Control contract a danmu view implements so playback can drive its lifecycle and position.
 */
package com.galvivo.plugin.danmu;

public interface IDanmuView {

    void resume();

    void pause();

    void destroy();

    void seekTo(long position);

    void updatePosition(int position);

    void stop();
}
