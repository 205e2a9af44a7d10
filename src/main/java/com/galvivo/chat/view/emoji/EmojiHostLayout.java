/*
 * Builds the emoji panel in its constructor. The fixed emoji string yields one Emojicon per entry,
 * each wrapped as card data of type 2. ChatCardFactory's cards show them in an eight-column grid
 * that fills this layout. The adapter routes card events back to onCardEvent, which writes the
 * tapped emoji into the EmojiconEditText given by setEditText.
 */
package com.galvivo.chat.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.base.IBaseEventInterface;
import com.galvivo.chat.view.ChatCardFactory;
import com.galvivo.chat.view.emoji.icons.Emojicon;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: a grid of emoji cards (card type 2); a tapped emoji (card event 0) replaces the
 * selection of the attached input.
 */
public class EmojiHostLayout extends FrameLayout implements IBaseEventInterface {
    private static final String EMOJI = "😀 😁 😂 🤣 😃 😄 😅 😆 😉 😊 😋 😎 😍 😘 😗 😙 😚 🙂 🤗 🤔 😐 😑 😶 🙄 "
            + "😏 😣 😥 😮 😯 😪 😫 😴 😌 😛 😜 😝 😒 😓 😔 😕 🙃 😲 🙁 😖 😞 😟 😤 😢 😭 😦 😧 😨 "
            + "😩 😬 😰 😱 😳 😵 😡 😠 😷 😇 🤠 🤡 🤥 🤓 😈 👻 💀 👽 🤖 💩 😺 😸 😹 😻 😼 😽 🙀 😿 😾 "
            + "👍 👎 👏 🙏 👌 ✌ 💪 ❤ 💔 💯 🔥 🎉 🌹 ⭐ 🍺 🎁";
    private EmojiconEditText editText;

    public EmojiHostLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 8));
        RecyclerListAdapter adapter = new RecyclerListAdapter(context);
        adapter.setFactory(ChatCardFactory.getInstance());
        adapter.setBaseEventImpl(this);
        List<CardItemData> items = new ArrayList<>();
        // Split on single spaces, so exactly one space must separate emoji; a doubled space would
        // add an empty card.
        for (String emoji : EMOJI.split(" ")) {
            items.add(new CardItemData(2, new Emojicon(emoji)));
        }
        adapter.addData(items);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEditText(EmojiconEditText editText) {
        this.editText = editText;
    }

    @Override
    public void onCardEvent(int eventCode, Object data, AbsCardItemView itemView) {
        if (eventCode != 0 || editText == null) {
            return;
        }
        // getSelectionStart and getSelectionEnd give -1 when there is no selection, so both are
        // clamped to 0. min and max reorder a backwards selection: 5 to 2 is replaced as 2 to 5,
        // and a caret at 3 just inserts there.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end), ((Emojicon) data).getEmoji());
    }
}
