/*
 * Gives the plugin layer access to player setup: each setter forwards to the shared IjkSettings
 * instance, init() loads the ijk native libraries, and startActivity opens HivePlayerActivity for
 * a URL.
 */
package com.galvivo.player;

import android.content.Context;

import com.galvivo.annotation.NotProguard;
import com.galvivo.plugin.provider.IPlayerProvider;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.views.IjkSettings;

@NotProguard
public class PlayerProvider implements IPlayerProvider {
    public void enableHubView(boolean enable) {
        IjkSettings.getInstance().setEnableHubView(enable);
    }

    /**
     * Empty; only the no-argument init loads the native libraries.
     */
    @Override
    public void init(Context context) {
    }

    public void init() {
        // loadLibrariesOnce loads them at most once per process, so calling init again loads
        // nothing more.
        IjkMediaPlayer.loadLibrariesOnce(null);
    }

    public void setMaxBufferSize(long maxBufferSize) {
        IjkSettings.getInstance().setMaxBufferSize(maxBufferSize);
    }

    public void setMaxCachedDuration(long maxCachedDuration) {
        IjkSettings.getInstance().setMaxCachedDuration(maxCachedDuration);
    }

    public void setPacketBuffering(int packetBuffering) {
        IjkSettings.getInstance().setPacketBuffering(packetBuffering);
    }

    public void setPlayer(int player) {
        IjkSettings.getInstance().setPlayer(player);
    }

    public void setReconnect(int reconnect) {
        IjkSettings.getInstance().setReconnect(reconnect);
    }

    public void setUserAgent(String userAgent) {
        IjkSettings.getInstance().setUserAgent(userAgent);
    }

    public void setUsingMediaCodec(boolean usingMediaCodec) {
        IjkSettings.getInstance().setUsingMediaCodec(usingMediaCodec);
    }

    @Override
    public void startActivity(Context context, String videoUrl) {
        HivePlayerActivity.start(context, videoUrl);
    }
}
