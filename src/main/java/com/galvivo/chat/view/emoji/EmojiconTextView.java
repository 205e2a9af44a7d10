/*
 * Adds nothing to AppCompatTextView beyond its own type, using the two-argument constructor that
 * XML inflation calls.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with emoji; emoji are plain Unicode text, drawn by the system font.
 */
public class EmojiconTextView extends AppCompatTextView {
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
