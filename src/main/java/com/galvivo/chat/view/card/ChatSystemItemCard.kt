/*
 * Shows a system message as a single line of text. initView keeps the text view, and bindData
 * shows the message URL-decoded, with no name or avatar.
 */
package com.galvivo.chat.view.card

import android.content.Context
import android.view.View
import android.widget.TextView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.chat.R
import com.galvivo.plugin.chat.MessageData
import java.net.URLDecoder

open class ChatSystemItemCard(context: Context?) : AbsCardItemView(context) {
    private var viewHolder: ViewHolder? = null
    private var messageData: MessageData? = null
    override fun getLayoutId(): Int {
        return R.layout.chat_system_item_card
    }

    override fun initView(v: View) {
        viewHolder = ViewHolder(v)
    }

    override fun bindData(data: CardItemData) {
        messageData = data.data as MessageData
        val holder = viewHolder
        // Decoding turns "%20" and "+" into spaces, and a malformed % escape makes decode throw
        // IllegalArgumentException.
        holder!!.msgView.text = URLDecoder.decode(messageData!!.msg)
    }

    inner class ViewHolder(v: View) {
        var msgView: TextView = v.findViewById(R.id.tv_msg)!!
            private set
    }

}
