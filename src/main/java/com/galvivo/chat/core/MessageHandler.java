/*
 * Keeps one shared chat connection for all rooms and spreads its work over several threads.
 * Callers only queue work. The single chat-sender thread connects, writes and tears down. A
 * chat-reader thread per connection parses incoming lines, and the main thread dispatches them.
 * The socket and the joined-room set change together under the joinedRooms lock, while out belongs
 * to the sender thread and lastSeq to the main thread. A room must be joined through joinRoom,
 * with its join result received, before sendMessage gets through.
 */
package com.galvivo.chat.core;

import android.os.Handler;
import android.os.Looper;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.chat.IMessageObserver;
import com.galvivo.plugin.chat.MessageData;
import com.galvivo.plugin.chat.MessageException;
import com.galvivo.plugin.provider.IChatProvider;
import com.galvivo.utils.utils.GsonHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Client of the chat server (address from IChatProvider's configuration, "host:port"): one TCP
 * connection carrying one MessageData JSON per line (UTF-8).
 * Sent: join (mType 100; rId room, mData user code, mMsg session id, uData user) and messages
 * (mType 1). Received: join result (mType 101; mCallData.code 0 = joined, else refused with mMsg
 * the reason; mData the room's history as a JSON array), room messages (mType 0 system, 1 chat,
 * 4 tip; mCallId the server's sequence number, mCallData.code 1 on the sender's own copy) and
 * online counts (mType 3, mData {"count":n}).
 * Sockets run on background threads; observers are called on the main thread: connected
 * onChatReady, joined onJoinSuccess, join refused onMessageFailed, connection lost or failed
 * onMessageError, others' messages onMessageReceived (localState 0), own ones onMessageSent
 * (localState 1), counts onMessageEvent. Room messages go to MessageRecorder; history already
 * recorded is not delivered again on a rejoin.
 */
public class MessageHandler {
    static final int TYPE_COUNT = 3;
    static final int TYPE_JOIN = 100;
    static final int TYPE_JOIN_RESULT = 101;

    private static volatile MessageHandler instance;

    /**
     * One thread runs connect, every write and every drop in submission order. So out needs no
     * lock, and a join is never written before its connection exists. The thread is a daemon, so
     * it never keeps the process from exiting.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "chat-sender");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One observer per room id: a second joinRoom for the same room replaces the first. This class
     * never removes observers, so they keep receiving onMessageError on later drops.
     */
    private final Map<Integer, IMessageObserver> observers = new ConcurrentHashMap<>();
    /**
     * Rooms joined on the current connection; guards socket changes too.
     */
    private final Set<Integer> joinedRooms = Collections.newSetFromMap(new ConcurrentHashMap<Integer, Boolean>());
    /**
     * Highest sequence number recorded per room; main thread only.
     */
    private final Map<Integer, Integer> lastSeq = new HashMap<>();
    /**
     * volatile so that the reader's s == socket check and joinRoom's null check see the connection
     * the sender thread last set.
     */
    private volatile Socket socket;
    /**
     * Sender thread only.
     */
    private Writer out;

    public static MessageHandler getInstance() {
        if (instance == null) {
            synchronized (MessageHandler.class) {
                if (instance == null) {
                    instance = new MessageHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Connects if needed and asks to join roomId; observer gets this room's events from now on.
     */
    public void joinRoom(final int roomId, final String userCode, final IMessageObserver observer) {
        observers.put(roomId, observer);
        // Clearing the room first makes isJoined false, and makes sendMessage refuse this room,
        // until a new join result arrives on the current connection.
        joinedRooms.remove(roomId);
        sender.execute(() -> {
            try {
                // Only a join made while there is no connection opens a socket and reports
                // onChatReady; later joins reuse the live connection.
                if (socket == null) {
                    connect();
                    mainHandler.post(observer::onChatReady);
                }
                IChatProvider provider = ComponentManager.getInstance().getProvider(IChatProvider.class);
                // createMessage fills in the room and user data and puts the session id in mMsg.
                // The type and mData are then overwritten, turning it into a join request that
                // carries userCode.
                MessageData join = new MessageParser().createMessage(roomId, provider.getSessionId());
                join.setType(TYPE_JOIN);
                join.setData(userCode);
                write(join);
            } catch (Exception e) {
                // Any failure, whether connecting or writing, goes to drop with the current
                // socket. After a failed connect that socket is null, which still matches, so
                // every observer gets onMessageError.
                drop(socket, e.toString());
            }
        });
    }

    public boolean isJoined(int roomId) {
        return joinedRooms.contains(roomId);
    }

    /**
     * Sends a message to its room (rId); it comes back through onMessageSent. Refused with
     * onMessageFailed when the room is not joined.
     */
    public void sendMessage(final MessageData data) {
        sender.execute(() -> {
            try {
                // Checked on the sender thread after every earlier queued join and drop, so a
                // message queued before the room's join result comes back is refused.
                if (!joinedRooms.contains(data.getRoomId())) {
                    throw new IOException("room " + data.getRoomId() + " not joined");
                }
                write(data);
            } catch (IOException e) {
                // Refusals and write failures both end here, and only reach the room's observer.
                // With no observer for the room, the failure goes nowhere.
                final IMessageObserver observer = observers.get(data.getRoomId());
                final MessageException exception = new MessageException(e.toString());
                if (observer != null) {
                    mainHandler.post(() -> observer.onMessageFailed(data, exception));
                }
            }
        });
    }

    private void connect() throws IOException {
        IChatProvider provider = ComponentManager.getInstance().getProvider(IChatProvider.class);
        String[] address = provider.getConfiguration().getServerAddress().split(":");
        final Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 5000);
            out = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Closing here keeps a half-opened socket from outliving the failed attempt.
            s.close();
            throw e;
        }
        // socket is published only after out exists, so a current socket always has a writer. The
        // reader receives s itself so it can later tell whether its connection is still the
        // current one.
        socket = s;
        Thread reader = new Thread(() -> read(s), "chat-reader");
        reader.setDaemon(true);
        reader.start();
    }

    private void write(MessageData data) throws IOException {
        if (out == null) {
            throw new IOException("not connected");
        }
        out.write(GsonHelper.getInstance().toJson(data));
        out.write('\n');
        // Flushing after every line sends each message at once rather than when the buffer fills.
        out.flush();
    }

    /**
     * Reader thread of connection s: parses each line and hands it to the main thread.
     */
    private void read(final Socket s) {
        String reason = "connection closed";
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                final MessageData data = GsonHelper.getInstance().fromJson(line, MessageData.class);
                // A successful join is marked on the reader thread before the result is posted. So
                // by the time onJoinSuccess runs, isJoined is already true and a sendMessage made
                // from it passes.
                if (data.getType() == TYPE_JOIN_RESULT && data.getCallData() != null && data.getCallData().getCode() == 0) {
                    synchronized (joinedRooms) {
                        // A late join result from a connection that has since been dropped or
                        // replaced must not mark the room as joined.
                        if (s == socket) {
                            joinedRooms.add(data.getRoomId());
                        }
                    }
                }
                mainHandler.post(() -> dispatch(data));
            }
        } catch (Exception e) {
            // A line that fails to parse ends the loop just like a read error, and the connection
            // is dropped.
            reason = e.toString();
        }
        final String why = reason;
        // Teardown is handed to the sender thread because out belongs to it. When the server
        // simply ends the stream, the reason stays "connection closed".
        sender.execute(() -> drop(s, why));
    }

    /**
     * Sender thread: closes connection s if it is still the current one (null: none), forgets the
     * joined rooms and tells every observer.
     */
    private void drop(Socket s, String reason) {
        synchronized (joinedRooms) {
            // A stale reader's drop arriving after a reconnect finds a different socket and leaves
            // the new connection alone.
            if (s != socket) {
                return;
            }
            socket = null;
            joinedRooms.clear();
        }
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        final MessageException exception = new MessageException(reason);
        // Every registered observer hears of the loss, including those of rooms never joined on
        // this connection.
        for (final IMessageObserver observer : observers.values()) {
            mainHandler.post(() -> observer.onMessageError(exception));
        }
    }

    private void dispatch(MessageData data) {
        IMessageObserver observer = observers.get(data.getRoomId());
        if (data.getType() == TYPE_JOIN_RESULT) {
            if (data.getCallData() != null && data.getCallData().getCode() == 0) {
                if (observer != null) {
                    observer.onJoinSuccess(data);
                }
                // mData holds the room's history. An entry is skipped unless its sequence number
                // is above the highest recorded for its room. For example, with 42 recorded, a
                // history of 40 to 45 delivers only 43, 44 and 45, and a room with nothing
                // recorded gets all of it.
                List<MessageData> history = GsonHelper.getInstance().parseList(data.getData(), MessageData.class);
                if (history != null) {
                    for (MessageData message : history) {
                        Integer last = lastSeq.get(message.getRoomId());
                        if (last == null || message.getCallId() > last) {
                            // History goes to the observer of the room that sent the join result.
                            deliver(message, observer);
                        }
                    }
                }
            } else if (observer != null) {
                // The join was refused: the server's reason in mMsg becomes the exception text.
                observer.onMessageFailed(data, new MessageException(data.getMsg()));
            }
        } else if (data.getType() == TYPE_COUNT) {
            if (observer != null) {
                observer.onMessageEvent(data);
            }
        } else {
            // Every other type, whether system, chat, tip or unknown, is treated as a room
            // message.
            deliver(data, observer);
        }
    }

    /**
     * Records a room message and passes it on: the sender's own copy as sent, others as received.
     */
    private void deliver(MessageData data, IMessageObserver observer) {
        Integer last = lastSeq.get(data.getRoomId());
        // Keeps the maximum, so an older message arriving late does not lower it: with 45
        // recorded, an incoming 43 leaves 45.
        lastSeq.put(data.getRoomId(), last == null ? data.getCallId() : Math.max(last, data.getCallId()));
        boolean own = data.getCallData() != null && data.getCallData().getCode() == 1;
        data.setLocalState(own ? 1 : 0);
        // Recorded before the observer check, so messages of rooms without an observer still reach
        // MessageRecorder.
        MessageRecorder.getShared().addMessage(data.getRoomId(), data);
        if (observer == null) {
            return;
        }
        if (own) {
            observer.onMessageSent(data);
        } else {
            observer.onMessageReceived(data);
        }
    }
}
