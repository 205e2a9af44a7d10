/*
 * Shows one sent chat message as a row, with the same flow as the received card but its own
 * layout. initView stores a holder with the avatar, name and text views. bindData casts the row
 * data to MessageData, fills the name and text through the open formatName and formatMessage
 * hooks, and loads the avatar through MessageImageLoader. bindData relies on initView having run
 * first, because it dereferences the holder with !!.
 */
package com.galvivo.chat.view.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.chat.R
import com.galvivo.chat.net.MessageImageLoader
import com.galvivo.plugin.chat.MessageData
import java.net.URLDecoder

open class ChatSendItemCard(context: Context?) : AbsCardItemView(context) {
    private var viewHolder: ViewHolder? = null
    private var messageData: MessageData? = null
    override fun getLayoutId(): Int {
        return R.layout.chat_send_item_card
    }

    override fun initView(v: View) {
        viewHolder =
            ViewHolder(v)
    }

    override fun bindData(data: CardItemData) {
        messageData = data.data as MessageData
        val holder = viewHolder
        // The name goes through formatName, so the default adds a colon and URL-decodes the name,
        // turning "a+b" into "a b:".
        holder!!.nameView.text = formatName(messageData!!.userData.userName)
        holder.msgView.text = formatMessage(messageData!!.msg)
        MessageImageLoader.loadColorImage(
            holder.thumbView,
            messageData!!.userData.userIcon
        )
    }

    open fun formatMessage(msg: String): String {
        return msg
    }

    open fun formatName(name: String): String {
        // A malformed % escape makes decode throw IllegalArgumentException, which propagates out
        // of bindData.
        return URLDecoder.decode("$name:")
    }

    override fun initAttributes(attrs: AttributeSet?) {
        // This override only delegates to the base class and adds no behaviour.
        super.initAttributes(attrs)
    }

    inner class ViewHolder(v: View) {
        var thumbView: ImageView = v.findViewById(R.id.iv_thumb)!!
            private set
        var nameView: TextView = v.findViewById(R.id.tv_name)!!
            private set
        var msgView: TextView = v.findViewById(R.id.tv_msg)!!
            private set
    }

}
