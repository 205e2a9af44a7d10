/*
 * Turns MessageData objects into CardItemData rows for the RecyclerListAdapter base. Each message
 * gets a view type from its type, its localState and a list style chosen by the caller, and
 * messages with no mapped type are dropped. A single message is wrapped in a list and goes through
 * the same batch path, which hands all rows to addData in one call. getMessageList reads the rows
 * back from mData and keeps only those whose payload is a MessageData.
 */
package com.galvivo.chat.view

import android.content.Context
import com.galvivo.adapter.RecyclerListAdapter
import com.galvivo.adapter.core.CardItemData
import com.galvivo.plugin.chat.MessageData
import com.galvivo.utils.utils.CollectionUtil

class ChatAdapter(context: Context?) : RecyclerListAdapter(context) {

    init {
        // The factory is set in init, so it is in place before any caller can add rows.
        factory = ChatCardFactory.getInstance()
    }

    //========================== MessageList 方法 ==================
    /**
     * 根据消息类型来获取卡片类型
     *
     * @param data              消息内容
     * @param messageStyle 消息列表类型
     * @return viewType 或者 返回 -1
     */
    private fun getCardTypeByMessageType(data: MessageData?, messageStyle: Int): Int {
        // Style 0 maps to 3–6 and style 1 maps to 19–22 in the same pattern, and any other style,
        // type or localState falls through to -1. For example, style 1 with type 1 and localState
        // 1 returns 20, while type 1 with localState 2 returns -1.
        when (messageStyle) {
            0
            -> if (data!!.type == 1) {
                if (data.localState == 0) {
                    return 3
                } else if (data.localState == 1) {
                    return 4
                }
            } else if (data.type == 0) {
                return 5
            } else if (data.type == 4) {
                return 6
            }
            1
            -> if (data!!.type == 1) {
                if (data.localState == 0) {
                    return 19
                } else if (data.localState == 1) {
                    return 20
                }
            } else if (data.type == 0) {
                return 21
            } else if (data.type == 4) {
                return 22
            }
        }
        return -1
    }

    fun addMessage(data: MessageData?, messageStyle: Int) {
        val temp: MutableList<MessageData?> = ArrayList()
        // Wrapping the message in a one-element list gives it the same mapping and dropping rules
        // as a batch.
        temp.add(data)
        addMessage(temp, messageStyle)
    }

    fun getMessageList(): List<MessageData> {
        val items = mData
        val res: MutableList<MessageData> = ArrayList()
        // Rows whose data is not a MessageData are skipped, so the result can be shorter than
        // mData; the order of the rows is kept.
        for (cardItemData in items)
        {
            if (cardItemData.data is MessageData) {
                res.add(cardItemData.data as MessageData)
            }
        }
        return res
    }

    fun addMessage(data: List<MessageData?>, messageStyle: Int) {
        // Empty input returns before any row is built or added.
        if (CollectionUtil.isEmpty(data)) return
        var type = -1
        val addData: MutableList<CardItemData> = ArrayList()
        val size = data.size
        var i = 0
        while (i < size) {
            type = getCardTypeByMessageType(data[i], messageStyle)
            // A -1 result means the message has no card, so it is left out and never reaches the
            // factory.
            if (type != -1) {
                val itemData = CardItemData()
                itemData.viewType = type
                itemData.data = data[i]
                addData.add(itemData)
            }
            ++i
        }
        // The whole batch goes to addData in one call; if every message was dropped, that call
        // gets an empty list.
        addData(addData)
    }
}
