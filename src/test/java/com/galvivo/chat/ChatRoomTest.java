/*
 * Runs the room layouts against the chat test server, with a second member on its own socket, and
 * compares the list's cards in order through ChatTestRoom.cards. open applies a title, subtitle,
 * image URLs and live status before joining, so the header can be asserted right away. The message
 * type the peer sends decides which card appears: history from before joining, received, system
 * and tip cards, while an unknown type leaves no card. Two tests drop every server connection, to
 * check that the heartbeat rejoins a room still on screen and leaves alone a room taken off the
 * screen.
 */
package com.galvivo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.view.ChatRoomLayout;
import com.galvivo.chat.view.ChatRoomLayoutWhite;
import com.galvivo.plugin.chat.ChatViewConfiguration;
import com.galvivo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.Arrays;
import java.util.List;

/**
 * The chat room: a room layout and a second client on the chat server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomTest {

    /**
     * The config is set before joinRoom, and the join code is built from the room id.
     */
    private static ChatRoomLayout open(Activity activity, ChatRoomLayout room, int roomId) {
        activity.setContentView(room);
        ChatViewConfiguration config = new ChatViewConfiguration();
        config.setTitle("Friday night");
        config.setSubtitle("Episode 3 watch party");
        // These image paths are not set up on the test server. The test only waits for some
        // drawable to be set on each image view.
        config.setCoverUrl(TestServer.baseUrl() + "no-such-cover.png");
        config.setAvatarUrl(TestServer.baseUrl() + "no-such-avatar.png");
        config.setLiveStatus(1);
        room.setConfig(config);
        room.joinRoom(roomId, "code-" + roomId);
        return room;
    }

    private static RecyclerView list(ChatRoomLayout room) {
        return room.findViewById(R.id.recycler_view);
    }

    /**
     * True only when the cards match the expected strings exactly and in order, so an extra or a
     * missing card fails it.
     */
    private static boolean shows(Activity activity, ChatRoomLayout room, String... cards) {
        return ChatTestRoom.cards(activity, list(room)).equals(Arrays.asList(cards));
    }

    @Test
    public void twoClientsInOneRoomSeeTheHistoryThenEachOthersMessagesAndTheCount() throws Exception {
        int roomId = ChatTestRoom.signedInWithNewRoom();
        ChatTestRoom.Peer peer = new ChatTestRoom.Peer(roomId, 424242, "Mia");
        // Sent before this client joins and confirmed through the peer's own copy, so it must come
        // back as room history.
        peer.send(1, "before you came");
        TestServer.waitFor(() -> peer.hasMessage("before you came"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomLayout room = open(activity, new ChatRoomLayout(activity, null), roomId);
        assertEquals("Friday night", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Episode 3 watch party", ((TextView) room.findViewById(R.id.tv_subtitle)).getText().toString());
        assertEquals("正在直播", ((TextView) room.findViewById(R.id.tv_status)).getText().toString());
        TextView count = room.findViewById(R.id.tv_count);
        // The online count includes both this client and the peer. It is checked again after the
        // peer leaves.
        TestServer.waitFor(() -> count.getText().toString().equals("当前在线：2人"));
        TestServer.waitFor(() -> ((ImageView) room.findViewById(R.id.iv_cover)).getDrawable() != null
                && ((ImageView) room.findViewById(R.id.iv_avatar)).getDrawable() != null);
        TestServer.waitFor(() -> shows(activity, room, "ChatReceivedItemCard: Mia: before you came"));

        peer.send(1, "hello room");
        // The expected cards give the rules. Type 1 is a received card with name and text, type 0
        // is a system card showing the escape decoded, type 4 is a tip card, and type 7 produces
        // no card at all.
        peer.send(0, "Mia%20joined");
        peer.send(4, "be kind");
        peer.send(7, "unknown kind");
        TestServer.waitFor(() -> shows(activity, room, "ChatReceivedItemCard: Mia: before you came",
                "ChatReceivedItemCard: Mia: hello room", "ChatSystemItemCard: Mia joined", "ChatTipItemCard: be kind"));

        // this side sends through the input dialog; both clients show it
        room.findViewById(R.id.layout_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_input)).setText("hi Mia");
        dialog.findViewById(R.id.btn_send).performClick();
        TestServer.waitFor(() -> peer.hasMessage("hi Mia"));
        // Five cards: the four shown above, plus this client's own message last as a send card.
        TestServer.waitFor(() -> ChatTestRoom.cards(activity, list(room)).size() == 5);
        String sent = ChatTestRoom.cards(activity, list(room)).get(4);
        // Only the start and the end of the text are fixed, so whatever the send card shows
        // between its class name and the message is not checked.
        assertTrue(sent, sent.startsWith("ChatSendItemCard:") && sent.endsWith(" hi Mia"));
        assertTrue(!dialog.isShowing());

        peer.close();
        TestServer.waitFor(() -> count.getText().toString().equals("当前在线：1人"));
    }

    @Test
    public void whiteRoomShowsWhiteCardsAndTheDefaultCountOnJoin() throws Exception {
        int roomId = ChatTestRoom.signedInWithNewRoom();
        ChatTestRoom.Peer peer = new ChatTestRoom.Peer(roomId, 515151, "Leo");
        peer.send(1, "earlier");
        TestServer.waitFor(() -> peer.hasMessage("earlier"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomLayout room = open(activity, new ChatRoomLayoutWhite(activity, null), roomId);
        // Right after joining, the white layout shows the default online text.
        assertEquals(activity.getString(R.string.chat_online_default),
                ((TextView) room.findViewById(R.id.tv_count)).getText().toString());
        // White received cards show the name and the text without the colon used by the normal
        // layout.
        TestServer.waitFor(() -> shows(activity, room, "ChatReceivedWhiteItemCard: Leo earlier"));
        peer.send(0, "notice");
        peer.send(4, "tip");
        TestServer.waitFor(() -> shows(activity, room, "ChatReceivedWhiteItemCard: Leo earlier",
                "ChatSystemWhiteItemCard: notice", "ChatTipWhiteItemCard: tip"));
        peer.close();
    }

    @Test
    public void droppedConnectionIsRejoinedByTheHeartbeatWithoutRepeatingHistory() throws Exception {
        int roomId = ChatTestRoom.signedInWithNewRoom();
        ChatTestRoom.Peer peer = new ChatTestRoom.Peer(roomId, 616161, "Ann");
        peer.send(1, "one");
        TestServer.waitFor(() -> peer.hasMessage("one"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomLayout room = open(activity, new ChatRoomLayout(activity, null), roomId);
        TestServer.waitFor(() -> shows(activity, room, "ChatReceivedItemCard: Ann: one"));

        // Closes every connection on the server side, so the app's handler must notice and leave
        // the joined state.
        ChatTestRoom.server().dropConnections();
        TestServer.waitFor(() -> !MessageHandler.getInstance().isJoined(roomId));
        TestServer.waitFor(() -> {
            // Each pass advances three seconds of looper time so the heartbeat can run and rejoin.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // heartbeats
            return MessageHandler.getInstance().isJoined(roomId);
        });
        // A new peer is used after the drop, because the old peer's socket was dropped too.
        ChatTestRoom.Peer again = new ChatTestRoom.Peer(roomId, 717171, "Ben");
        again.send(1, "two");
        TestServer.waitFor(() -> ChatTestRoom.cards(activity, list(room)).size() >= 2);
        List<String> cards = ChatTestRoom.cards(activity, list(room));
        // Exactly two cards: the rejoin must not add the history message a second time.
        assertEquals(Arrays.asList("ChatReceivedItemCard: Ann: one", "ChatReceivedItemCard: Ben: two"), cards);
        again.close();
    }

    @Test
    public void aRoomTakenOffTheScreenDoesNotRejoinAfterADrop() throws Exception {
        int roomId = ChatTestRoom.signedInWithNewRoom();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        open(activity, new ChatRoomLayout(activity, null), roomId);
        TestServer.waitFor(() -> MessageHandler.getInstance().isJoined(roomId));
        // Replacing the content view takes the room off the screen before the drop.
        activity.setContentView(new View(activity));

        ChatTestRoom.server().dropConnections();
        TestServer.waitFor(() -> !MessageHandler.getInstance().isJoined(roomId));
        // Ten passes of one second of looper time each give any heartbeat the chance to rejoin,
        // yet the room must stay unjoined.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // heartbeats, if any
            Thread.sleep(100);
        }
        assertFalse(MessageHandler.getInstance().isJoined(roomId));
    }
}
