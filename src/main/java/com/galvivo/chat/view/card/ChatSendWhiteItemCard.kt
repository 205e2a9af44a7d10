/*
 * A sent-message card that inflates its own layout and shows the user name raw, without the colon
 * or the URL decoding of its parent.
 */
package com.galvivo.chat.view.card

import android.content.Context
import com.galvivo.chat.R

class ChatSendWhiteItemCard(context: Context?) :
    ChatSendItemCard(context) {
    override fun getLayoutId(): Int {
        return R.layout.chat_send_white_item_card
    }

    override fun formatMessage(msg: String): String {
        return msg
    }

    override fun formatName(name: String): String {
        return name
    }

}
