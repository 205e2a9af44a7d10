/*
 * A full-screen dialog for typing a chat message, with a toggle between the soft keyboard and an
 * emoji panel. The constructor builds all views and listeners and opens the keyboard, and
 * showDialog sets the room id before show. Send, by button or keyboard action, validates the text,
 * sends it through MessageHandler, clears the field and dismisses. A failed check is shown as a
 * toast and leaves the dialog open. The viewHolder and inputText fields are shared by the
 * listeners and the send path.
 */
package com.galvivo.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.core.MessageParser;
import com.galvivo.chat.view.emoji.EmojiHostLayout;
import com.galvivo.chat.view.emoji.EmojiconEditText;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IUserProvider;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.net.NetWorkTypeUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.utils.ViewUtils;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.SwitchImageView;

/**
 * Views come from R.layout.chat_input_dialog, and one click listener routes taps by view id.
 */
public class ChatInputDialog extends Dialog implements View.OnClickListener {

    static class ViewHolder {
        EmojiconEditText input;
        EmojiHostLayout emojiHost;

        ImageView sendButton;
        RelativeLayout rootLayout;
        LinearLayout menuLayout;
        TextView countText;

        SwitchImageView emojiToggle;

        ViewHolder(@NonNull final View view) {
            input = view.findViewById(R.id.et_input);
            countText = view.findViewById(R.id.tv_count);
            emojiToggle = view.findViewById(R.id.iv_emoji);
            sendButton = view.findViewById(R.id.btn_send);
            emojiHost = view.findViewById(R.id.emoji_host);
            menuLayout = view.findViewById(R.id.layout_menu);
            rootLayout = view.findViewById(R.id.layout_root);
        }
    }

    private ViewHolder viewHolder;

    private View contentView;
    private MessageParser parser;
    private int roomId = -1;
    private String inputText;
    /**
     * Upper bound for the text length. Both the remaining-count display and validateInput read it.
     */
    private int maxLength = 50;

    /**
     * Besides checking, this stores the raw, untrimmed text in inputText, which sendMessage then
     * sends. The checks run in order (empty, too long, no network), so only the first failure is
     * reported.
     */
    private void validateInput() throws Exception {
        inputText = viewHolder.input.getText().toString();
        if (TextUtils.isEmpty(inputText)) {
            throw new Exception("输入不能为空");
        }
        if (inputText.length() > maxLength) {
            throw new Exception("输入不能大于50个字符");
        }
        if (!NetWorkTypeUtils.isNetworkAvailable(getContext())) {
            throw new Exception("网络错误");
        }
    }

    public ChatInputDialog(@NonNull Context context, int from) {
        this(context, R.style.ChatInputDialogTheme, from);
    }

    /**
     * initViews runs inside the constructor, so viewHolder is set before any dismiss, click or
     * emoji call can use it.
     */
    public ChatInputDialog(@NonNull Context context, int themeResId, int from) {
        super(context, themeResId);
        initViews();
    }

    //初始化view
    private void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.chat_input_dialog,
                null);
        setContentView(contentView);
        // The window covers the screen, so a tap on layout_root outside the input can dismiss it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //初始化聊天的消息解析
        parser = new MessageParser();
        viewHolder = new ViewHolder(contentView);
        viewHolder.sendButton.setOnClickListener(this);
        viewHolder.emojiToggle.setOnClickListener(this);
        viewHolder.emojiToggle.setSelected(false);
        viewHolder.rootLayout.setOnClickListener(this);
        // Links the emoji panel to this edit text, so emoji picks go into the message being typed.
        viewHolder.emojiHost.setEditText(viewHolder.input);
        viewHolder.input.setOnClickListener(this);
        viewHolder.input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus on the text field always closes the emoji panel, so the keyboard and
                    // the panel are never shown together from this path.
                    setEmojiVisible(false);
                }
            }
        });
        //设置回车可以发送
        viewHolder.input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Both the IME send action and a raw Enter key event trigger a send. Returning
                // true consumes the event, so Enter does not also insert a line break.
                if (actionId == EditorInfo.IME_ACTION_SEND || ((event != null) && (event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        viewHolder.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows characters left, clamped at zero. With maxLength 50, 12 chars gives 38 and
                // 53 chars gives -3, shown as 0.
                int remaining = maxLength;
                if (s != null && s.length() > 0) {
                    remaining = maxLength - s.length();
                }
                if (remaining < 0) {
                    remaining = 0;
                }
                viewHolder.countText.setText(String.valueOf(remaining));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The field takes focus and the keyboard is requested right after building, so the dialog
        // opens ready for typing.
        viewHolder.input.requestFocus();
        CommonUtils.showSoftInput(viewHolder.input);
    }

    //发送消息
    private void sendMessage() {
        try {
            validateInput();
            MessageHandler.getInstance().sendMessage(parser.createMessage(roomId, inputText));
            viewHolder.input.setText("");
            dismiss();
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                // Exceptions without a message are swallowed with no feedback.
                CommonToast.showToast(e.getMessage());
            }
        }
    }

    private void setRoomId(int id) {
        this.roomId = id;
    }

    public static void showInput(Context context, int roomId) {
        // Shortcut that opens the dialog with a from value of 0.
        ChatInputDialog.showDialog(context, roomId, 0);
    }

    public static void showDialog(Context context, int roomId, int from) {
        // Without a login, only a toast appears and no dialog is built.
        if (!ComponentManager.getInstance().getProvider(IUserProvider.class)
                .isLogin()) {
            CommonToast.showToast("登录后再操作吧");
            return;
        }
        final ChatInputDialog dialog = new ChatInputDialog(context, from);
        // The room id must be set before show, otherwise messages are created with the default of
        // -1.
        dialog.setRoomId(roomId);
        dialog.show();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the window closes, so the dialog never leaves it open
        // behind it.
        CommonUtils.hideSoftInput(viewHolder.input);
        super.dismiss();
    }

    /**
     * Showing the panel hides the keyboard first, then grows the menu to the expanded height and
     * reveals the panel 100 ms later. Hiding it resets the height and removes the panel at once.
     * The toggle's selected state records which mode is active.
     */
    public void setEmojiVisible(boolean isShowEmoji) {
        viewHolder.emojiToggle.setSelected(isShowEmoji);
        viewHolder.emojiToggle.setSwitchStatus(isShowEmoji);
        if (isShowEmoji) {
            CommonUtils.hideSoftInput(viewHolder.input);
            viewHolder.emojiHost.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setViewHeight(viewHolder.menuLayout, (int) GlobalApp.getAppResources()
                            .getDimension(R.dimen.chat_input_height_expanded));
                    viewHolder.emojiHost.setVisibility(View.VISIBLE);
                }
            }, 100);
        } else {
            ViewUtils.setViewHeight(viewHolder.menuLayout, (int) GlobalApp.getAppResources()
                    .getDimension(R.dimen.chat_input_height));
            viewHolder.emojiHost.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_emoji) {
            //点击表情按钮，切换表情与键盘
            setEmojiVisible(viewHolder.emojiToggle.isSelected() == false);
        }
        if (v.getId() == R.id.et_input) {
            //点击输入框，切换表情与键盘
            setEmojiVisible(false);
        }
        // layout_root covers the whole window, so a tap there dismisses the dialog.
        if (v.getId() == R.id.layout_root) {
            dismiss();
        }

        if (v.getId() == R.id.btn_send) {
            sendMessage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
