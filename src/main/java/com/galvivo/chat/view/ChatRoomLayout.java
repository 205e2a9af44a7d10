/*
 * A chat room view that joins a room through MessageHandler, receives message callbacks as
 * IMessageObserver and renders them in a RecyclerView. Callbacks queue Messages on workHandler,
 * and handleMessage applies them to the adapter or the online-count text. A join sets roomId and
 * roomCode, loads cached history once into an empty list, then starts the server join. A
 * self-rescheduling heartbeat rejoins when the room is no longer joined. Subclasses change the
 * layout, history loading and message style by overriding getLayoutId, shouldLoadHistory and
 * getMessageStyle.
 */
package com.galvivo.chat.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.BaseLayout;
import com.galvivo.chat.R;
import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.core.MessageRecorder;
import com.galvivo.chat.net.MessageImageLoader;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.ChatConfiguration;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.plugin.chat.IChatView;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageDataExt;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.WorkHandler;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.net.NetWorkTypeUtils;

import java.util.List;

public class ChatRoomLayout extends BaseLayout implements IMessageObserver, WorkHandler.IWorkHandler, IChatView {

    /**
     * what codes for workHandler messages. Each one selects a branch in handleMessage.
     */
    private static final int ACTION_UPDATE_LIST = 1000;
    private static final int ACTION_UPDATE_ONLINE = 1001;
    private static final int ACTION_HEART_BEAT = 1002;

    /**
     * -1 means no room joined yet. Attaching to a window starts the heartbeat only once this is
     * set.
     */
    private int roomId = -1;
    private String roomCode = null;
    /**
     * Blocks re-entry into joinRoom. It is cleared by onChatReady, onMessageError, onMessageFailed
     * and onJoinSuccess.
     */
    private boolean joining = false;

    private ViewHolder holder;
    private WorkHandler workHandler;
    private ChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ChatViewConfiguration config;

    private class ViewHolder {
        TextView title;
        TextView subtitle;
        TextView statusText;
        TextView onlineText;

        ImageView cover;
        ImageView avatar;

        RecyclerView messageList;
        RelativeLayout inputBar;

        ViewHolder(@NonNull final View view) {
            avatar = view.findViewById(R.id.iv_avatar);
            cover = view.findViewById(R.id.iv_cover);
            title = view.findViewById(R.id.tv_title);
            subtitle = view.findViewById(R.id.tv_subtitle);
            statusText = view.findViewById(R.id.tv_status);
            onlineText = view.findViewById(R.id.tv_count);
            messageList = view.findViewById(R.id.recycler_view);
            inputBar = view.findViewById(R.id.layout_input);
        }
    }

    public ChatRoomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRoomLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.chat_room_layout;
    }

    @Override
    protected void initView(View contentView) {
        holder = new ViewHolder(contentView);
        // workHandler takes this view as its IWorkHandler, so messages posted on it arrive in
        // handleMessage.
        workHandler = new WorkHandler(this);
        adapter = new ChatAdapter(getContext());
        holder.messageList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        holder.messageList.setLayoutManager(layoutManager);
        holder.inputBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input bar opens the input dialog for the current room. Before any
                // join the room id is -1.
                ChatInputDialog.showInput(getContext(), roomId);
            }
        });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // If the network is up and MessageHandler says the room is not joined, this calls
            // onRejoin and then joinRoom with the stored id and code. joinRoom returns early while
            // a join is still pending. The heartbeat reschedules itself, so once started it
            // repeats every 3 s while the view is in its window.
            case ACTION_HEART_BEAT: {
                if (NetWorkTypeUtils.isNetworkAvailable(getContext())) {
                    if (MessageHandler.getInstance().isJoined(roomId) == false) {
                        onRejoin();
                        DLog.d("开始重新连接");
                        joinRoom(roomId, roomCode);
                    }
                }
                scheduleHeartbeat();
                break;
            }
            case ACTION_UPDATE_LIST: {
                MessageData data = (MessageData) msg.obj;
                adapter.addMessage(data, getMessageStyle());
                // Scrolls to the last item after each append. With 10 items it moves to position
                // 9.
                holder.messageList.scrollToPosition(adapter.getItemCount() - 1);

                break;
            }
            case ACTION_UPDATE_ONLINE: {
                MessageDataExt ext = (MessageDataExt) msg.obj;
                // Counts come only from MessageDataExt parsed in postOnlineCount.
                holder.onlineText.setText("当前在线：" + ext.getCount() + "人");
                break;
            }
        }
    }

    @Override
    public void onMessageSent(MessageData data) {
        DLog.e("onMessageSent", data);
        postMessage(data);
    }

    @Override
    public void onMessageError(MessageException data) {
        // Handled as a failed join with no data, which reschedules the heartbeat, so a rejoin is
        // tried about 3 s later.
        onMessageFailed(null, data);
        joining = false;
    }

    /**
     * Removing pending beats first keeps a single heartbeat queued, however many callbacks call
     * this. A failure followed by a delete within 3 s still leaves one beat. Only onMessageFailed,
     * onJoinSuccess, the heartbeat itself and attaching a view that has a room start it; a view
     * out of its window has none.
     */
    private void scheduleHeartbeat() {
        workHandler.removeMessages(ACTION_HEART_BEAT);
        if (isAttachedToWindow()) {
            workHandler.sendEmptyMessageDelayed(ACTION_HEART_BEAT, 3000);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (roomId != -1) {
            scheduleHeartbeat();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any pending beat so a detached view stops trying to rejoin. onAttachedToWindow
        // restarts it when a room is set.
        workHandler.removeMessages(ACTION_HEART_BEAT);
    }

    public ChatConfiguration getChatConfiguration() {
        return ComponentManager.getInstance().getProvider(IChatProvider.class).getConfiguration();
    }

    /**
     * Must run after initView, since it writes to holder views. A non-empty cover URL loads with
     * the default cover as placeholder, and an empty one shows that default directly. Both paths
     * use a circle crop.
     */
    public void setConfig(ChatViewConfiguration configuration) {
        this.config = configuration;

        holder.title.setText(configuration.getTitle());
        holder.subtitle.setText(configuration.getSubtitle());

        if (!TextUtils.isEmpty(this.config.getCoverUrl())) {
            MessageImageLoader.loadNetworkImage(holder.cover, configuration.getCoverUrl(),
                    getResources().getDrawable(R.drawable.chat_default_cover), true);
        } else {
            MessageImageLoader.showDrawable(holder.cover, getResources()
                    .getDrawable(R.drawable.chat_default_cover), true);
        }

        // A live status of 0 shows the ended text, and any other value shows the live text.
        holder.statusText.setText(configuration.getLiveStatus() == 0 ? "直播结束" : "正在直播");
        loadCover();
    }

    /**
     * Runs only when an IChatProvider is registered. The avatar URL is the view config's avatar
     * when non-empty, else the chat configuration's default avatar, else an empty string, which
     * clears the image.
     */
    private void loadCover() {
        IChatProvider userProvider =
                ComponentManager.getInstance().getProvider(IChatProvider.class);
        if (userProvider != null) {
            ChatConfiguration configuration = getChatConfiguration();
            String defaultUrl = "";
            if (configuration != null) {
                defaultUrl = configuration.getDefaultAvatar();
            }

            if (!TextUtils.isEmpty(config.getAvatarUrl())) {
                defaultUrl = config.getAvatarUrl();
            }
            // No placeholder is passed, so nothing shows until the load finishes or the error
            // image appears.
            MessageImageLoader.loadPlaceholderImage(holder.avatar, defaultUrl, null);
        }
    }

    @Override
    public void onMessageReceived(MessageData data) {
        DLog.e("onMessageReceived", data);
        postMessage(data);
    }

    @Override
    public void onMessageFailed(MessageData data, MessageException exception) {
        DLog.e("onJoinFailed", data);
        scheduleHeartbeat();
        joining = false;
    }

    /**
     * An event message is appended to the list and, when its data parses as MessageDataExt, also
     * updates the online count.
     */
    @Override
    public void onMessageEvent(MessageData data) {
        DLog.e("onMessageEvent", data);
        postMessage(data);
        postOnlineCount(data);
    }

    @Override
    public void onJoinSuccess(MessageData data) {
        DLog.e("onJoinSuccess", data);
        scheduleHeartbeat();
        joining = false;
    }

    @Override
    public void onChatReady() {
        DLog.d("onConnectionSuccess");
        joining = false;
    }

    /**
     * Empty hook run by the heartbeat just before a rejoin. Subclasses override it to reset their
     * display.
     */
    public void onRejoin() {

    }

    /**
     * Only event data that is non-empty and parses as MessageDataExt updates the count. Anything
     * else is ignored.
     */
    private void postOnlineCount(final MessageData data) {
        if (TextUtils.isEmpty(data.getData())) {
            return;
        }
        MessageDataExt ext = MessageDataExt.fromJson(data.getData());
        if (ext == null) {
            return;
        }
        Message message = Message.obtain();
        message.obj = ext;
        message.what = ACTION_UPDATE_ONLINE;
        workHandler.sendMessage(message);
    }

    private void postMessage(final MessageData data) {
        Message message = Message.obtain();
        message.obj = data;
        message.what = ACTION_UPDATE_LIST;
        workHandler.sendMessage(message);
    }

    /**
     * While a join is pending a second call returns at once, so the new id and code are dropped.
     * It must not be set true before an earlier join has finished, or the heartbeat can no longer
     * retry.
     */
    public void joinRoom(int roomId, String userCode) {
        if (joining) {
            return;
        }
        joining = true;
        this.roomId = roomId;
        this.roomCode = userCode;
        //1、 加载缓存中的消息
        List<MessageData> recorderList = MessageRecorder.getShared().getMessages(this.roomId);
        // Cached history is added only while the list is empty, so a rejoin does not duplicate
        // messages already shown.
        if (recorderList != null && shouldLoadHistory() && adapter.getItemCount() == 0) {
            adapter.addMessage(recorderList, getMessageStyle());
        }
        //2、 连接服务器
        MessageHandler.getInstance().joinRoom(roomId, userCode, this);
    }

    public View getChatView() {
        return this;
    }

    public boolean shouldLoadHistory() {
        return true;
    }

    /**
     * Style passed to the adapter with every added message. This base view uses 0.
     */
    public int getMessageStyle() {
        return 0;
    }
}
