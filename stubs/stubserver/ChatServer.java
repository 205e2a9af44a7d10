// Replacement for the chat server (which can't be had): rooms over plain TCP, one MessageData JSON per line (UTF-8).
// Join (mType 100, rId room, uData user) is answered with mType 101 (mCallData.code 0, or 1 with mMsg for a
// negative room id) carrying the room's history in mData as a JSON array; every other line is a room message:
// numbered (mCallId), kept as history and sent to each member of its room (rId), the sender's copy with
// mCallData.code 1 (history too, for the same uId). Joins and disconnects send all members the online count
// (mType 3, mData {"count":n}).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatServer {
    /**
     * Message numbers keep growing across servers of one process, so a restarted server's
     * messages never look older than ones a client already has.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final ServerSocket server;
    private final Map<Integer, Set<Member>> rooms = new HashMap<>();
    private final Map<Integer, List<JsonObject>> history = new HashMap<>();
    private final Set<Member> members = new LinkedHashSet<>();

    private static class Member {
        final Socket socket;
        final Writer out;
        final Set<Integer> rooms = new LinkedHashSet<>();
        int userId;

        Member(Socket socket) throws IOException {
            this.socket = socket;
            out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void send(JsonObject message) {
            try {
                out.write(message.toString() + "\n");
                out.flush();
            } catch (IOException ignored) {
                // the reader of this member notices the broken connection
            }
        }
    }

    private ChatServer(ServerSocket server) {
        this.server = server;
    }

    /**
     * Listens on 127.0.0.1:port (0 = a free port).
     */
    public static ChatServer start(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        ChatServer chat = new ChatServer(socket);
        Thread thread = new Thread(chat::accept, "chat-server");
        thread.setDaemon(true);
        thread.start();
        return chat;
    }

    public int port() {
        return server.getLocalPort();
    }

    /**
     * Stops listening and closes every client connection.
     */
    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            for (Member member : members) {
                try {
                    member.socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Closes every client connection (as a dropped network would) but keeps listening, with the
     * rooms' history.
     */
    public synchronized void dropConnections() {
        for (Member member : members) {
            try {
                member.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Member member = new Member(server.accept());
                synchronized (this) {
                    members.add(member);
                }
                Thread thread = new Thread(() -> serve(member), "chat-member");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Member member) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(member.socket.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JsonObject message = JsonParser.parseString(line).getAsJsonObject();
                int room = message.has("rId") ? message.get("rId").getAsInt() : 0;
                if (message.has("mType") && message.get("mType").getAsInt() == 100) {
                    join(member, room, message);
                } else {
                    post(member, room, message);
                }
            }
        } catch (Exception ignored) {
            // connection closed or a line that is not JSON
        }
        leave(member);
    }

    private synchronized void join(Member member, int room, JsonObject message) {
        JsonObject result = new JsonObject();
        result.addProperty("mType", 101);
        result.addProperty("rId", room);
        if (room < 0) {
            result.add("mCallData", code(1));
            result.addProperty("mMsg", "no such room");
            member.send(result);
            return;
        }
        member.userId = userId(message);
        member.rooms.add(room);
        rooms.computeIfAbsent(room, r -> new LinkedHashSet<>()).add(member);
        JsonArray earlier = new JsonArray();
        for (JsonObject stored : history.getOrDefault(room, new ArrayList<>())) {
            earlier.add(copyFor(stored, member.userId != 0 && userId(stored) == member.userId));
        }
        result.add("mCallData", code(0));
        result.addProperty("mData", earlier.toString());
        member.send(result);
        sendCount(room);
    }

    private synchronized void post(Member member, int room, JsonObject message) {
        if (!member.rooms.contains(room)) {
            return;
        }
        JsonObject stored = message.deepCopy();
        stored.addProperty("mCallId", SEQ.incrementAndGet());
        stored.remove("mCallData");
        history.computeIfAbsent(room, r -> new ArrayList<>()).add(stored);
        for (Member other : rooms.get(room)) {
            other.send(copyFor(stored, other == member));
        }
    }

    private synchronized void leave(Member member) {
        members.remove(member);
        for (int room : member.rooms) {
            rooms.get(room).remove(member);
            sendCount(room);
        }
        try {
            member.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void sendCount(int room) {
        JsonObject count = new JsonObject();
        count.addProperty("mType", 3);
        count.addProperty("rId", room);
        count.addProperty("mData", "{\"count\":" + rooms.get(room).size() + "}");
        for (Member member : rooms.get(room)) {
            member.send(count);
        }
    }

    private static JsonObject copyFor(JsonObject stored, boolean own) {
        JsonObject copy = stored.deepCopy();
        if (own) {
            copy.add("mCallData", code(1));
        }
        return copy;
    }

    private static JsonObject code(int code) {
        JsonObject callData = new JsonObject();
        callData.addProperty("code", code);
        return callData;
    }

    private static int userId(JsonObject message) {
        JsonObject user = message.has("uData") ? message.getAsJsonObject("uData") : null;
        return user != null && user.has("uId") ? user.get("uId").getAsInt() : 0;
    }
}
