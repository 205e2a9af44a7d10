/*
 * A white-themed chat room view that reuses ChatRoomLayout with its own layout and message style
 * 1. It also resets the online-count text on each join and rejoin. Views it looks up are cached by
 * id in viewCache, so repeat lookups skip findViewById.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.chat.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChatRoomLayoutWhite extends ChatRoomLayout {
    @NotNull
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ChatRoomLayoutWhite(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_room_layout_white;
    }

    @Override
    public void joinRoom(int roomId, @Nullable String userCode) {
        // The online text is reset even when super returns early because a join is pending.
        super.joinRoom(roomId, userCode);
        TextView onlineText = (TextView) findCachedViewById(R.id.tv_count);
        if (onlineText != null) {
            onlineText.setText(this.getString(R.string.chat_online_default));
        }
    }

    @Override
    public void onRejoin() {
        super.onRejoin();
        TextView onlineText = (TextView) findCachedViewById(R.id.tv_count);
        if (onlineText != null) {
            onlineText.setText(this.getString(R.string.chat_online_default));
        }
    }

    @Nullable
    public View findCachedViewById(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    @Override
    public int getMessageStyle() {
        // 1 selects the white style for messages added to the adapter.
        return 1;
    }
}
