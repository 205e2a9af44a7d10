/*
 * Shows one Emojicon as a tappable cell and reports taps through notifyItemAction.
 */
package com.galvivo.chat.view.card

import android.content.Context
import android.view.View
import com.galvivo.adapter.core.AbsCardItemView
import com.galvivo.adapter.core.CardItemData
import com.galvivo.chat.R
import com.galvivo.chat.view.emoji.EmojiconTextView
import com.galvivo.chat.view.emoji.icons.Emojicon

open class EmojinItemCard(context: Context?) : AbsCardItemView(context),
    View.OnClickListener {
    private var emojiView: EmojiconTextView? = null
    private var emojicon: Emojicon? = null
    override fun getLayoutId(): Int {
        return R.layout.emojin_item_card
    }

    override fun initView(v: View) {
        emojiView = v.findViewById(R.id.tv_emoji)
        // The whole card is the click target, not only the emoji text view.
        this.setOnClickListener(this)
    }

    override fun bindData(data: CardItemData) {
        emojicon = data.data as Emojicon
        emojiView!!.text = emojicon!!.emoji
    }

    override fun onClick(v: View) {
        // Action 0 carries the bound emojicon, or null if the card is tapped before bindData has
        // run.
        notifyItemAction(0, emojicon)
    }
}
