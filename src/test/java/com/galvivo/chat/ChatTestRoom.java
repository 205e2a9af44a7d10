/*
 * Shared helpers for the chat tests. A lazily started chat server, a counter that gives every test
 * its own room id, a Peer that joins a room on a plain socket and keeps every JSON line it
 * receives, and cards, which turns a laid-out chat list into one string per card.
 * signedInWithNewRoom must run before a Peer is created or a room is joined, because it stores the
 * address of the server.
 */
package com.galvivo.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.testing.TestServer;
import com.galvivo.utils.DefaultSPTools;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.ChatServer;

/**
 * The chat server replacement, one for the whole run (the app's MessageHandler keeps its
 * connection across tests), a fresh room per test, a second client on a plain socket, and the
 * cards a chat list shows.
 */
final class ChatTestRoom {
    /**
     * Started once on first use and never stopped here.
     */
    private static ChatServer server;
    /**
     * The first room id handed out is 1001, and ids never repeat within a run, so history from one
     * test cannot appear in another.
     */
    private static final AtomicInteger ROOMS = new AtomicInteger(1000);

    private ChatTestRoom() {
    }

    /**
     * Synchronized so that concurrent first callers start only one server. Port 0 lets the system
     * pick a free port, which is read back through port().
     */
    static synchronized ChatServer server() {
        if (server == null) {
            try {
                server = ChatServer.start(0);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return server;
    }

    /** Points the app at the API server (guest signed in) and at the chat server; a new room id. */
    static int signedInWithNewRoom() {
        TestServer.pointAppAtServer();
        // Saves the host and port of the test chat server in the app's preferences, under the
        // chat-server key.
        DefaultSPTools.getInstance().putString(ChatProvider.KEY_CHAT_SERVER, "127.0.0.1:" + server().port());
        return ROOMS.incrementAndGet();
    }

    /** A second member of a room, on its own socket; keeps every line it receives. */
    static final class Peer {
        /**
         * A copy-on-write list, because the reader thread adds to it while test threads iterate it
         * in hasType and hasMessage.
         */
        final List<JsonObject> received = new CopyOnWriteArrayList<>();
        private final Socket socket;
        private final Writer out;
        private final int room;

        Peer(int room, int userId, String name) throws IOException {
            this.room = room;
            socket = new Socket("127.0.0.1", server().port());
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // The reader starts before the join line is written, so the reply cannot be missed. It
            // ends when the stream closes or reading fails, for example after close.
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        received.add(JsonParser.parseString(line).getAsJsonObject());
                    }
                } catch (IOException ignored) {
                }
            });
            // A daemon thread, so a reader blocked on an open socket does not keep the JVM alive.
            reader.setDaemon(true);
            reader.start();
            // Join request of type 100. The constructor blocks until a line of type 101 arrives.
            write("{\"mType\":100,\"rId\":" + room + ",\"uData\":{\"uId\":" + userId + ",\"uName\":\"" + name + "\"}}");
            TestServer.waitFor(() -> hasType(101));
            // Only send reads these fields. The join line above takes its values straight from the
            // parameters.
            this.userId = userId;
            this.name = name;
        }

        private final int userId;
        private final String name;

        /**
         * Builds the JSON line by concatenation from the given type, this peer's room and
         * identity, and the text as the message.
         */
        void send(int type, String text) throws IOException {
            write("{\"mType\":" + type + ",\"rId\":" + room + ",\"mMsg\":\"" + text
                    + "\",\"uData\":{\"uId\":" + userId + ",\"uName\":\"" + name + "\"}}");
        }

        boolean hasType(int type) {
            for (JsonObject message : received) {
                if (message.get("mType").getAsInt() == type) {
                    return true;
                }
            }
            return false;
        }

        boolean hasMessage(String text) {
            for (JsonObject message : received) {
                // Lines without a message field are skipped, and the match is exact, not a
                // substring.
                if (message.has("mMsg") && text.equals(message.get("mMsg").getAsString())) {
                    return true;
                }
            }
            return false;
        }

        void close() throws IOException {
            socket.close();
        }

        /**
         * Synchronized so two writes never interleave. Each line ends with a newline and is
         * flushed at once.
         */
        private synchronized void write(String line) throws IOException {
            out.write(line + "\n");
            out.flush();
        }
    }

    /** "CardClass: text text" for each card the list shows, laid out in the activity first. */
    static List<String> cards(Activity activity, RecyclerView list) {
        // Lays out the whole window at 1080 by 1920 first, because the list has child views only
        // after layout.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Each entry is the card's class name and a colon, followed by a space and the text of
            // every TextView inside the card.
            StringBuilder text = new StringBuilder(child.getClass().getSimpleName()).append(":");
            collectText(child, text);
            cards.add(text.toString());
        }
        return cards;
    }

    /**
     * Appends the view's own text before its children's, so texts come in depth-first pre-order,
     * and any TextView subclass counts.
     */
    private static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) {
            text.append(' ').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

}
