/*
 * Adds nothing to AppCompatEditText beyond its own type, using the two-argument constructor that
 * XML inflation calls.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Message input; emoji are plain Unicode text, drawn by the system font.
 */
public class EmojiconEditText extends AppCompatEditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
