/*
 * Exposes what a float handler takes from a player: a content view that may be null, and the
 * HiveVideoPlayer, never null.
 */
package com.galvivo.player.esplayer;

import android.view.View;

import com.galvivo.player.HiveVideoPlayer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A player that can be moved into the float window.
 */
public interface IFloatPlayerInterface {
    @Nullable
    View getContentView();

    @NotNull
    HiveVideoPlayer getHivePlayer();
}
