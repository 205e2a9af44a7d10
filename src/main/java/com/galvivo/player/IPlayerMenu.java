/*
 * Lets a caller attach an OnMenuListener and show or hide the menu.
 */
package com.galvivo.player;

/**
 * The player's side menu (aspect ratio, decoder, speed).
 */
public interface IPlayerMenu {
    void setMenuListener(OnMenuListener listener);

    void setMenuVisibility(boolean visible);
}
