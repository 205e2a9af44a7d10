/*
 * Holds one emoji string as card data; EmojiHostLayout reads it back when the emoji is tapped.
 */
package com.galvivo.chat.view.emoji.icons;

/**
 * One emoji of the emoji panel: its text.
 */
public class Emojicon {
    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
