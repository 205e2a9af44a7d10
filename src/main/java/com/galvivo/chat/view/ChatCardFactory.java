/*
 * Maps integer card types to chat list item views for the adapter framework, through one shared
 * factory instance. Types 2 to 6 build the default cards and 18 to 22 build their white
 * counterparts. Each white type is 16 above its default twin, so 3 gives ChatReceivedItemCard and
 * 19 gives ChatReceivedWhiteItemCard. Any other type yields an EmptyCardImpl, so an unknown type
 * never returns null.
 */
package com.galvivo.chat.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.EmptyCardImpl;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.chat.view.card.ChatReceivedItemCard;
import com.galvivo.chat.view.card.ChatReceivedWhiteItemCard;
import com.galvivo.chat.view.card.ChatSendItemCard;
import com.galvivo.chat.view.card.ChatSendWhiteItemCard;
import com.galvivo.chat.view.card.ChatSystemItemCard;
import com.galvivo.chat.view.card.ChatSystemWhiteItemCard;
import com.galvivo.chat.view.card.ChatTipItemCard;
import com.galvivo.chat.view.card.ChatTipWhiteItemCard;
import com.galvivo.chat.view.card.EmojinItemCard;
import com.galvivo.chat.view.card.EmojinWhiteItemCard;

public class ChatCardFactory implements ICardItemFactory {

    private static ChatCardFactory instance;

    /**
     * Lazily creates the single instance. The second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static ChatCardFactory getInstance() {
        if (instance == null) {
            synchronized (ChatCardFactory.class) {
                if (instance == null) {
                    instance = new ChatCardFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public AbsCardItemView createCardItemView(@NonNull Context context, int cardType) {
        switch (cardType) {
            case 2: {
                return new EmojinItemCard(context);
            }
            case 3: {
                return new ChatReceivedItemCard(context);
            }
            case 4: {
                return new ChatSendItemCard(context);
            }
            case 5: {
                return new ChatSystemItemCard(context);
            }
            case 6: {
                return new ChatTipItemCard(context);
            }
            case 18: {
                return new EmojinWhiteItemCard(context);
            }
            case 19: {
                return new ChatReceivedWhiteItemCard(context);
            }
            case 20: {
                return new ChatSendWhiteItemCard(context);
            }
            case 21: {
                return new ChatSystemWhiteItemCard(context);
            }
            case 22: {
                return new ChatTipWhiteItemCard(context);
            }
            default: {
                return new EmptyCardImpl(context);
            }
        }
    }
}
