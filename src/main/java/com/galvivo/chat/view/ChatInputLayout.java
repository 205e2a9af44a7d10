/*
 * An inline chat input bar that embeds the message field and emoji panel inside a parent layout
 * instead of a dialog. BaseLayout inflates getLayoutId and hands the view to initView, which wires
 * the listeners. Sending validates trimmed text and the room id, then passes a parsed message to
 * MessageHandler and clears the field. Toggling the emoji panel resizes this layout itself and
 * reports the change to an optional OnMenuListener.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvivo.base.BaseLayout;
import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.core.MessageParser;
import com.galvivo.chat.view.emoji.EmojiHostLayout;
import com.galvivo.chat.view.emoji.EmojiconEditText;
import com.galvivo.exception.BaseException;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.widgets.CommonToast;

public class ChatInputLayout extends BaseLayout implements View.OnClickListener {
    /**
     * Told whether the emoji panel is being shown, so a host can adjust around the bar.
     */
    public interface OnMenuListener {
        void onMenuVisibilityChanged(boolean isVisible);
    }

    static class ViewHolder {
        ImageView emojiToggle;
        EmojiconEditText input;
        TextView sendButton;
        EmojiHostLayout emojiHost;

        ViewHolder(@NonNull final View view) {
            input = view.findViewById(R.id.et_input);
            emojiToggle = view.findViewById(R.id.iv_emoji);
            sendButton = view.findViewById(R.id.btn_send);
            emojiHost = view.findViewById(R.id.emoji_host);
        }
    }

    private ViewHolder holder;
    private MessageParser parser;
    /**
     * Stays -1 until setRoomId is called, and validateInput refuses to send while it is -1.
     */
    private int roomId = -1;
    private String inputText;
    private OnMenuListener menuListener;

    /**
     * Text is trimmed before the checks, so input of only spaces counts as empty. The trimmed text
     * is kept in inputText for the send.
     */
    private void validateInput() throws BaseException {
        inputText = holder.input.getText().toString().trim();
        if (TextUtils.isEmpty(inputText)) {
            throw new BaseException("输入不能为空");
        }

        if (roomId == -1) {
            throw new BaseException("房间Id出错！");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_input_layout;
    }

    public ChatInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatInputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View contentView) {
        holder = new ViewHolder(contentView);
        parser = new MessageParser();
        holder.sendButton.setOnClickListener(this);
        holder.emojiToggle.setOnClickListener(this);
        holder.emojiToggle.setSelected(false);
        holder.emojiHost.setEditText(holder.input);
        holder.input.setOnClickListener(this);
        holder.input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on the field closes the panel and, through setMenuVisibility, also
                    // notifies the listener.
                    setMenuVisibility(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_emoji) {
            //点击表情按钮，切换表情与键盘
            setMenuVisibility(holder.emojiToggle.isSelected() == false);
        }
        if (v.getId() == R.id.et_input) {
            setMenuVisibility(false);
        }
        if (v.getId() == R.id.btn_send) {
            // On a failed check the field keeps its text and only a toast is shown. Other
            // exception types are not caught here.
            try {
                validateInput();
                MessageHandler.getInstance().sendMessage(parser.createMessage(roomId, inputText));
                holder.input.setText("");
            } catch (BaseException e) {
                CommonToast.showToast(e.getMessage());
            }
        }
    }

    /**
     * The height is set on this view's own LayoutParams, so it must already sit in a parent. When
     * showing, the resize and reveal run 100 ms after the keyboard hide request.
     */
    public void setMenuVisibility(boolean isShowEmoji) {
        holder.emojiToggle.setSelected(isShowEmoji);
        if (isShowEmoji) {
            CommonUtils.hideSoftInput(holder.input);
            holder.emojiHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup.LayoutParams params = getLayoutParams();
                    params.height = (int) getResources().getDimension(R.dimen.chat_input_height_expanded);
                    setLayoutParams(params);
                    holder.emojiHost.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.chat_input_height);
            setLayoutParams(params);
            holder.emojiHost.setVisibility(View.GONE);
        }
        // The listener is called right away, before the delayed expansion has run when showing.
        if (menuListener != null) {
            menuListener.onMenuVisibilityChanged(isShowEmoji);
        }
    }

    public void setOnMenuListener(OnMenuListener listener) {
        this.menuListener = listener;
    }

    public void setRoomId(int id) {
        this.roomId = id;
    }
}
