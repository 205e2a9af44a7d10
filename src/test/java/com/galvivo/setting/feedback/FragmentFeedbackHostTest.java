/*
 * Exercises the feedback screen end to end. setUp opens FragmentFeedbackHost inside
 * CommonFragmentActivity the way the app starts it, then waits for its two child fragments, the
 * edit form and the reply list, and for the list to load from the test server. send fills the form
 * and returns the latest toast; item reads one reply-list entry. The tests cover posting, tab
 * texts, expanding an answered entry's replies, input validation, and the signed-out case.
 */
package com.galvivo.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.net.data.RespFeedback;
import com.galvivo.module.personal.Screens;
import com.galvivo.testing.TestServer;
import com.galvivo.user.UserProvider;
import com.galvivo.video.R;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Feedback (FragmentFeedbackHost, opened from the personal tab) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFeedbackHostTest {
    /**
     * host, edit and reply are assigned anew by setUp before each test.
     */
    private CommonFragmentActivity host;
    private FragmentFeedbackEdit edit;
    private FragmentFeedbackReply reply;

    @Before
    public void setUp() {
        Screens.freshStart();
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only fires an intent; it is taken from the opener's shadow and used to build the
        // host, so the fragment class in its extras is honoured.
        CommonFragmentActivity.start(opener, FragmentFeedbackHost.class);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        host = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        // The host fragment is the activity's only top-level fragment, hence index 0.
        FragmentFeedbackHost fragment = (FragmentFeedbackHost) host.getSupportFragmentManager().getFragments().get(0);
        // The child fragments are added asynchronously, so the loop below may only run once both
        // exist.
        TestServer.waitFor(() -> fragment.getChildFragmentManager().getFragments().size() == 2);
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f instanceof FragmentFeedbackEdit) {
                edit = (FragmentFeedbackEdit) f;
            } else if (f instanceof FragmentFeedbackReply) {
                reply = (FragmentFeedbackReply) f;
            }
        }
        // Tests below depend on the server's existing feedback entries, so setUp waits until the
        // reply list is filled.
        TestServer.waitFor(() -> !reply.getData().isEmpty());
    }

    private String send(String content, String contact) {
        ((EditText) edit.getView().findViewById(R.id.i)).setText(content);
        ((EditText) edit.getView().findViewById(R.id.h)).setText(contact);
        // Resetting first keeps a toast from an earlier send from being returned as this one's.
        ShadowToast.reset();
        edit.getView().findViewById(R.id.e).performClick();
        // The condition is true at once, so this only idles the main looper one time, running the
        // work the click posted.
        TestServer.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    private RespFeedback.DataBean item(int position) {
        // Each list entry wraps its RespFeedback.DataBean, which getData returns.
        return (RespFeedback.DataBean) reply.getData().get(position).getData();
    }

    @Test
    public void postsFeedbackSwitchesToTheReplyTabAndListsItThere() {
        ViewPager pager = host.findViewById(R.id.N0);
        assertEquals(0, pager.getCurrentItem());
        send("The player stops after the second episode.", "me@example.com");
        // A successful post switches the pager to the reply tab, and the new entry appears at the
        // top.
        TestServer.waitFor(() -> pager.getCurrentItem() == 1
                && "The player stops after the second episode.".equals(item(0).getSubtitle()));
        // The first tag is the one chosen by default.
        assertEquals(host.getString(R.string.f), item(0).getTitle());
        // The content field is cleared after a successful post.
        assertEquals("", ((EditText) edit.getView().findViewById(R.id.i)).getText().toString());
    }

    @Test
    public void theTabsAndTheLastTagShowFeedbackTexts() {
        List<String> texts = new ArrayList<>();
        visibleTexts(host.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.containsAll(List.of("我要反馈", "我的反馈", "其他问题")));
    }

    /**
     * Unlike PayScreenTest.texts this does no layout and stops at each TextView; text of hidden
     * views is skipped.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void theRepliesOfAnAnsweredEntryOpenFromItsCard() {
        // Keeps the last entry whose type is 1, which the test treats as answered.
        int answered = -1;
        for (int i = 0; i < reply.getData().size(); i++) {
            if (item(i).getType() == 1) {
                answered = i;
            }
        }
        assertNotEquals(-1, answered);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition would find no holder.
        RecyclerView list = reply.getView().findViewById(R.id.T);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View card = list.findViewHolderForAdapterPosition(answered).itemView;
        assertEquals(View.VISIBLE, card.findViewById(R.id.j0).getVisibility());
        // The replies are shown asynchronously, so the test waits for the container to become
        // visible before counting its two rows.
        card.findViewById(R.id.j0).performClick();
        LinearLayout replies = card.findViewById(R.id.F);
        TestServer.waitFor(() -> replies.getVisibility() == View.VISIBLE);
        assertEquals(2, replies.getChildCount());
    }

    @Test
    public void contentMustBeAtLeastFiveCharactersAndAGivenContactToo() {
        int before = reply.getData().size();
        // Each invalid input gets its own message: blank content, content shorter than five
        // characters, then a contact rejected even though the content is long enough.
        assertEquals(host.getString(R.string.b), send("   ", ""));
        assertEquals(host.getString(R.string.c), send("abcd", ""));
        assertEquals(host.getString(R.string.d), send("Five or more", "1234"));
        TestServer.waitFor(() -> true);
        // After all three rejections the reply list size is unchanged, so nothing was posted.
        assertEquals(before, reply.getData().size());
    }

    @Test
    public void signedOutNothingIsSentAndNoSpinnerStays() {
        // Saving a null user signs the app out before sending.
        UserProvider.getInstance().save(null);
        send("Signed out, this stays here.", "");
        StatefulLayout state = edit.getView().findViewById(R.id.L);
        // No progress state may remain after the refused send.
        assertNotEquals(AbsStatefulLayout.State.PROGRESS, state.getState());
        assertEquals("Signed out, this stays here.", ((EditText) edit.getView().findViewById(R.id.i)).getText().toString());
        List<?> before = reply.getData();
        // The list may be empty, or its first entry must not be the unsent text.
        assertTrue(before.isEmpty() || !"Signed out, this stays here.".equals(item(0).getSubtitle()));
    }
}
