/*
 * Gives the tip card a second look by changing only the layout resource returned from getLayoutId.
 */
package com.galvivo.chat.view.card;

import android.content.Context;

import com.galvivo.chat.R;

/**
 * White-style ChatTipItemCard: same binding, own layout.
 */
public class ChatTipWhiteItemCard extends ChatTipItemCard {
    public ChatTipWhiteItemCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chat_tip_white_item_card;
    }
}
