/*
 * Exercises the room's input paths against the test API and chat servers. Every test except the
 * signed-out one first joins a fresh room with a second member listening on its own socket. It
 * then types into the input dialog or the inline bar and checks the toasts, whether the dialog is
 * open, and what the peer finally receives. joinedRoom fills the activity, roomId and peer fields
 * that later steps read, so it must run first, and each test closes the peer at its end. Toast
 * checks idle the main looper first so the toast is posted, while anything only the server can
 * show is awaited with TestServer.waitFor.
 */
package com.galvivo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.chat.core.MessageHandler;
import com.galvivo.chat.view.ChatInputLayout;
import com.galvivo.chat.view.ChatRoomLayout;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.testing.TestServer;
import com.galvivo.user.UserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * Sending to the room: the input dialog opened from the room's input bar, the inline input bar,
 * and the emoji panel of both.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatInputTest {
    /**
     * Exactly 50 characters, the longest text the dialog accepts. Appending one character gives
     * the too-long case.
     */
    private static final String FIFTY = "12345678901234567890123456789012345678901234567890";

    /**
     * Set by joinedRoom, or directly by the signed-out test, and read by later steps of the same
     * test.
     */
    private Activity activity;
    private int roomId;
    private ChatTestRoom.Peer peer;

    /** Signed in, in a fresh room with a second member, on a joined room screen. */
    private ChatRoomLayout joinedRoom() throws Exception {
        roomId = ChatTestRoom.signedInWithNewRoom();
        peer = new ChatTestRoom.Peer(roomId, 808080, "Zoe");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomLayout room = new ChatRoomLayout(activity, null);
        activity.setContentView(room);
        room.joinRoom(roomId, "code");
        // Returns only once the app's handler has joined the room, so text sent afterwards is not
        // sent before the join.
        TestServer.waitFor(() -> MessageHandler.getInstance().isJoined(roomId));
        return room;
    }

    /**
     * Clicking the room's input bar should show a dialog. The latest dialog Robolectric recorded
     * is that one, and it must already be showing.
     */
    private Dialog openDialog(ChatRoomLayout room) {
        room.findViewById(R.id.layout_input).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Gives the tree a 1080 by 1920 layout, because RecyclerView creates no child views until it
     * is laid out and the emoji grid is read through its children.
     */
    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    @Test
    public void dialogSendsOnImeSendAndOnEnter() throws Exception {
        ChatRoomLayout room = joinedRoom();
        Dialog dialog = openDialog(room);
        EditText input = dialog.findViewById(R.id.et_input);
        input.setText("by the keyboard");
        // Simulates the keyboard's send action. The dialog must close and its text must be
        // cleared.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertFalse(dialog.isShowing());
        assertEquals("", input.getText().toString());

        // The input is looked up again after reopening instead of reusing the old reference.
        dialog = openDialog(room);
        input = dialog.findViewById(R.id.et_input);
        input.setText("by enter");
        // A plain Enter key-down must send as well.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertFalse(dialog.isShowing());

        // Both texts are checked on the peer, because only the other side of the room shows that
        // the sends really arrived.
        TestServer.waitFor(() -> peer.hasMessage("by the keyboard") && peer.hasMessage("by enter"));
        peer.close();
    }

    @Test
    public void dialogCountsCharactersLeftAndRefusesEmptyTooLongAndOfflineText() throws Exception {
        ChatRoomLayout room = joinedRoom();
        Dialog dialog = openDialog(room);
        EditText input = dialog.findViewById(R.id.et_input);
        TextView left = dialog.findViewById(R.id.tv_count);
        View send = dialog.findViewById(R.id.btn_send);

        input.setText("twelve chars");
        // The counter shows the characters left: 50 minus the 12 characters of "twelve chars"
        // gives 38.
        assertEquals("38", left.getText().toString());

        input.setText("");
        send.performClick();
        // Idling lets the posted toast appear before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        input.setText(FIFTY + "1");
        // At 51 characters the counter stops at 0 rather than going negative, and the send is
        // refused with the dialog left open.
        assertEquals("0", left.getText().toString());
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("输入不能大于50个字符", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saves the current network so it can be restored after the offline case.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the send must be refused with a toast, keeping the dialog open
        // and the typed text intact.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        input.setText(FIFTY);
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(FIFTY, input.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, the same 50 characters go through and close the dialog. The
        // 51-character text must never have reached the peer.
        send.performClick();
        assertFalse(dialog.isShowing());
        TestServer.waitFor(() -> peer.hasMessage(FIFTY));
        assertFalse(peer.hasMessage(FIFTY + "1"));
        peer.close();
    }

    @Test
    public void signedOutUserGetsAToastInsteadOfTheDialog() throws InterruptedException {
        // The app's own start-up may still be signing the guest in: with the data host closed no new
        // sign-in can succeed, and the user signs out until no late one has landed for a second.
        String dataDomain = ApiDnsManager.dataDomain;
        ApiDnsManager.dataDomain = "http://127.0.0.1:9/";
        try {
            // The sleep sits in the loop's update clause. Idling the main looper inside the loop
            // lets pending start-up callbacks run during the quiet window.
            for (long quiet = System.currentTimeMillis(); System.currentTimeMillis() - quiet < 1000; Thread.sleep(20)) {
                if (UserProvider.getInstance().isLogin()) {
                    UserProvider.getInstance().logout();
                    quiet = System.currentTimeMillis();
                }
                ShadowLooper.idleMainLooper();
            }
        } finally {
            // The data host is restored in finally, so later tests reach the server even if the
            // loop throws.
            ApiDnsManager.dataDomain = dataDomain;
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatRoomLayout room = new ChatRoomLayout(activity, null);
        activity.setContentView(room);
        // Clicked without joining any room. The signed-out check must fire first, giving a toast
        // and no dialog.
        room.findViewById(R.id.layout_input).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("登录后再操作吧", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void inlineInputSendsTrimmedTextToItsRoomAndStaysOpen() throws Exception {
        joinedRoom();
        // The bar is created after joinedRoom but is not given the room id yet, so the first send
        // must fail with the room-id toast.
        ChatInputLayout bar = new ChatInputLayout(activity, null);
        activity.setContentView(bar, new ViewGroup.LayoutParams(-1, -2));
        EditText input = bar.findViewById(R.id.et_input);
        View send = bar.findViewById(R.id.btn_send);

        input.setText("no room yet");
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("房间Id出错！", ShadowToast.getTextOfLatestToast());

        bar.setRoomId(roomId);
        // Text made only of spaces counts as empty, so the text is trimmed before the empty check.
        input.setText("   ");
        send.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());

        input.setText("  inline hello  ");
        send.performClick();
        // Unlike the dialog, the bar clears its text but stays shown. The peer must see the
        // trimmed text and never the refused first one.
        assertEquals("", input.getText().toString());
        assertTrue(bar.isShown());
        TestServer.waitFor(() -> peer.hasMessage("inline hello"));
        assertFalse(peer.hasMessage("no room yet"));
        peer.close();
    }

    @Test
    public void emojiPanelTogglesHidesTheKeyboardAndInsertsTheTappedEmoji() throws Exception {
        ChatRoomLayout room = joinedRoom();
        Dialog dialog = openDialog(room);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opening the dialog is expected to show the soft keyboard, which the emoji toggle then
        // hides.
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        EditText input = dialog.findViewById(R.id.et_input);
        input.setText("ab");
        // Puts the caret between a and b, so the tapped emoji must be inserted at the caret rather
        // than appended.
        input.setSelection(1);
        View host = dialog.findViewById(R.id.emoji_host);
        View menu = dialog.findViewById(R.id.layout_menu);

        dialog.findViewById(R.id.iv_emoji).performClick();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        // The panel and the expanded menu height are checked only after 100 ms of looper time has
        // run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, host.getVisibility());
        assertEquals((int) activity.getResources().getDimension(R.dimen.chat_input_height_expanded),
                menu.getLayoutParams().height);
        layOut(dialog.getWindow().getDecorView());
        // The emoji grid is the host's first child. The third cell's text is read before the cell
        // is clicked, so the inserted text can be compared with it.
        RecyclerView grid = (RecyclerView) ((FrameLayout) host).getChildAt(0);
        String emoji = ((TextView) grid.getChildAt(2).findViewById(R.id.tv_emoji)).getText().toString();
        grid.getChildAt(2).performClick();
        assertEquals("a" + emoji + "b", input.getText().toString());

        // A second click toggles the panel off and restores the normal menu height.
        dialog.findViewById(R.id.iv_emoji).performClick();
        assertEquals(View.GONE, host.getVisibility());
        assertEquals((int) activity.getResources().getDimension(R.dimen.chat_input_height),
                menu.getLayoutParams().height);

        // the inline bar: same panel, and its listener is told
        ChatInputLayout bar = new ChatInputLayout(activity, null);
        activity.setContentView(bar, new ViewGroup.LayoutParams(-1, -2));
        List<Boolean> told = new ArrayList<>();
        // The listener records each state change. The expected list is true for opening, then
        // false for closing, and nothing more.
        bar.setOnMenuListener(told::add);
        bar.findViewById(R.id.iv_emoji).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View barHost = bar.findViewById(R.id.emoji_host);
        assertEquals(View.VISIBLE, barHost.getVisibility());
        // The whole window is laid out, because here the bar is the activity's content view rather
        // than part of a dialog.
        layOut(activity.getWindow().getDecorView());
        RecyclerView barGrid = (RecyclerView) ((FrameLayout) barHost).getChildAt(0);
        barGrid.getChildAt(0).performClick();
        EditText barInput = bar.findViewById(R.id.et_input);
        // The bar's input started empty, so after the tap it must equal the first emoji alone.
        assertEquals(((TextView) barGrid.getChildAt(0).findViewById(R.id.tv_emoji)).getText().toString(),
                barInput.getText().toString());
        bar.findViewById(R.id.iv_emoji).performClick();
        assertEquals(View.GONE, barHost.getVisibility());
        assertEquals(java.util.Arrays.asList(true, false), told);
        peer.close();
    }
}
