/*
 * Gives the emoji card a second look by changing only the layout resource returned from
 * getLayoutId.
 */
package com.galvivo.chat.view.card;

import android.content.Context;

import com.galvivo.chat.R;

/**
 * White-style EmojinItemCard: same binding, own layout.
 */
public class EmojinWhiteItemCard extends EmojinItemCard {
    public EmojinWhiteItemCard(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.emojin_white_item_card;
    }
}
