/*
 * Gives the system-message card a second look by changing only the layout resource returned from
 * getLayoutId.
 */
package com.galvivo.chat.view.card;

import android.content.Context;

import com.galvivo.chat.R;

/**
 * White-style ChatSystemItemCard: same binding, own layout.
 */
public class ChatSystemWhiteItemCard extends ChatSystemItemCard {
    public ChatSystemWhiteItemCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_system_white_item_card;
    }
}
