package com.galvivo.chat.core

import com.galvivo.plugin.chat.MessageData
import java.util.concurrent.ConcurrentHashMap

/**
 * @class description 消息记录者
 */
class MessageRecorder {
    /**
     * Keyed by type id. ConcurrentHashMap rejects null keys and values, despite the nullable type
     * arguments.
     */
    private val messagesById: MutableMap<Int?, MutableList<MessageData?>?> = ConcurrentHashMap()

    fun getMessages(typeId: Int): MutableList<MessageData?>? {
        // Returns the stored list itself, or null if nothing is recorded for typeId.
        return messagesById.get(typeId)
    }

    /**
     * Appends a message to typeId's list, creating the list on first use.
     */
    fun addMessage(typeId: Int, data: MessageData) {
        messagesById.getOrPut(typeId) { ArrayList() }!!.add(data)
    }

    companion object {
        /**
         * lazy is synchronized by default, so every thread gets the same single recorder.
         */
        private val instance= lazy { MessageRecorder() }
        @JvmStatic
        val shared: MessageRecorder
            get() = instance.value
    }
}
