/*
 * showFloat receives the player as an IFloatPlayerInterface; onDragResize gets drag deltas dx and
 * dy, and getContentView may return null.
 */
package com.galvivo.player.float_video;

import android.view.View;

import com.galvivo.player.esplayer.IFloatPlayerInterface;

import org.jetbrains.annotations.Nullable;

/**
 * Moves a player into a floating window and back.
 */
public interface IFloatPlayerHandler {
    void showFloat(IFloatPlayerInterface playerView);

    boolean restoreFromFloat();

    void closeFloat();

    void bringActivityToFront();

    void onDragResize(float dx, float dy);

    @Nullable
    View getContentView();
}
