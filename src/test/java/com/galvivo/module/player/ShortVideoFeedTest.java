/*
 * Checks the short-video tab of ActivityTab against the test server's feed. openFeed opens the tab
 * by its tag and returns its FragmentPagePlayer. The first test plays, pauses, seeks, pages,
 * refreshes, loads more and favorites, and checks the history the feed writes. The other two check
 * that a drama favorited before it is shown, on the server or earlier in this session, displays as
 * favorited and is deleted with the server's favorite id. The server's request log is shared
 * between tests, so counts are taken as deltas or matched on a specific favorite id.
 */
package com.galvivo.module.player;

import static com.galvivo.module.player.PlayerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.ActivityTab;
import com.galvivo.card.SnapFullVideoCardImpl;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.FragmentPagePlayer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.testing.TestServer;
import com.galvivo.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The short-video tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoFeedTest {

    @Test
    public void feedTabPlaysTheSnappedVideoPausesSeeksPagesRefreshesLoadsMoreAndFavorites() throws Exception {
        TestServer.pointAppAtServer();
        // The request log may already hold calls from earlier tests, so the checks below compare
        // against these baselines.
        int adds = countRequests("addFavorite?vodId=101");
        int deletes = countRequests("deleteFavorite");
        FragmentPagePlayer feed = openFeed();
        View root = feed.requireView();
        RecyclerView pager = root.findViewById(R.id.T);
        runUntil(() -> first(root, HiveVideoPlayer.class) != null && state(first(root, HiveVideoPlayer.class)) == 3);
        HiveVideoPlayer player = first(root, HiveVideoPlayer.class);
        assertEquals(6, pager.getAdapter().getItemCount());
        assertTrue(source(player), source(player).endsWith("/static/video/101_1.mp4"));
        SnapFullVideoCardImpl card = (SnapFullVideoCardImpl) pager.getLayoutManager().findViewByPosition(0);
        runUntil(() -> card.findViewById(R.id.v).getVisibility() != View.VISIBLE);

        // Tap pauses with the play icon shown, a second tap resumes.
        card.findViewById(R.id.L0).performClick();
        runUntil(() -> state(player) == 4);
        assertEquals(View.VISIBLE, card.findViewById(R.id.u).getVisibility());
        card.findViewById(R.id.L0).performClick();
        runUntil(() -> state(player) == 3);
        assertTrue(card.findViewById(R.id.u).getVisibility() != View.VISIBLE);

        // Dragging the bar to its middle seeks to the middle of the 60 s video.
        drag(card.findViewById(R.id.U), 0.5f);
        // Half of the 60 s video is 30000 ms; the window of 29000 to 32000 allows for where the
        // seek lands and for playback after it.
        runUntil(() -> player.getPlayerAdapter().getCurrentPlayProgress() >= 29000);
        assertTrue(player.getPlayerAdapter().getCurrentPlayProgress() < 32000);
        // Ten more seconds put the first video at about 40 s before the page changes.
        play(10000);

        // A fling moves to the next page, which then plays; the page left is in the history with
        // its own position.
        pager.fling(0, 8000);
        // The page just entered must play its own video in the same player, now parented on
        // position 1.
        runUntil(() -> source(player).endsWith("/static/video/102_1.mp4") && state(player) == 3);
        assertEquals(pager.getLayoutManager().findViewByPosition(1).findViewById(R.id.L0), player.getParent());
        runUntil(() -> VideoRecordService.getRecordById(102) != null && VideoRecordService.getRecordById(101) != null);
        VideoRecord left = VideoRecordService.getRecordById(101);
        // About 30 s from the seek plus 10 s of play puts the stored position for 101 between
        // 39000 and 42000 ms, while the newly entered page starts at 0.
        assertTrue(String.valueOf(left.getPlayedTime()), left.getPlayedTime() >= 39000 && left.getPlayedTime() <= 42000);
        assertEquals(60000, left.getDuration());
        assertEquals(0, VideoRecordService.getRecordById(102).getPlayedTime());

        // Pull to refresh asks for page 1 again and plays the first video.
        long before = feedPages(1);
        SwipeRefreshLayout refresh = first(root, SwipeRefreshLayout.class);
        // The listener is private, so it is read by reflection and called directly, which runs the
        // refresh without simulating a swipe.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        runUntil(() -> feedPages(1) > before && source(player).endsWith("/static/video/101_1.mp4")
                && state(player) == 3);

        // Nearing the end asks for the next page.
        pager.scrollToPosition(5);
        // Position 5 is the last of the six items, so reaching it must request page 2.
        runUntil(() -> feedPages(2) > 0);

        // Favorite: the label flips through the favorites API, both ways.
        pager.scrollToPosition(0);
        // Half a second lets the pager lay out position 0 again before its card is read.
        play(500);
        SnapFullVideoCardImpl top = (SnapFullVideoCardImpl) pager.getLayoutManager().findViewByPosition(0);
        TextView label = top.findViewById(R.id.o0);
        assertEquals("收藏", label.getText().toString());
        top.findViewById(R.id.t).performClick();
        runUntil(() -> "已收藏".equals(label.getText().toString()));
        assertTrue(top.findViewById(R.id.t).isSelected());
        // One tap adds exactly one request for drama 101 over the baseline taken at the start.
        assertEquals(adds + 1, countRequests("addFavorite?vodId=101"));
        top.findViewById(R.id.t).performClick();
        runUntil(() -> "收藏".equals(label.getText().toString()));
        assertFalse(top.findViewById(R.id.t).isSelected());
        assertEquals(deletes + 1, countRequests("deleteFavorite"));
    }

    @Test
    public void aDramaFavoritedEarlierShowsFavoritedAndUnfavoritingDeletesThatFavorite() {
        TestServer.pointAppAtServer();
        // Favorited in an earlier session: the server holds it, this session has not added it.
        String favoriteId = CommApiService.getDataApi().addFavorite("101").blockingFirst().getData();
        FragmentPagePlayer feed = openFeed();
        View root = feed.requireView();
        RecyclerView pager = root.findViewById(R.id.T);
        runUntil(() -> pager.getLayoutManager().findViewByPosition(0) != null);
        SnapFullVideoCardImpl top = (SnapFullVideoCardImpl) pager.getLayoutManager().findViewByPosition(0);
        TextView label = top.findViewById(R.id.o0);
        assertEquals("已收藏", label.getText().toString());
        assertTrue(top.findViewById(R.id.t).isSelected());

        top.findViewById(R.id.t).performClick();
        runUntil(() -> "收藏".equals(label.getText().toString()));
        // Exactly one delete naming that id shows the card used the stored favorite.
        assertEquals(1, countRequests("deleteFavorite?favoriteIds=" + favoriteId));
    }

    @Test
    public void aDramaFavoritedHereAndShownAgainDeletesTheFavoriteItAdded() {
        TestServer.pointAppAtServer();
        FragmentPagePlayer feed = openFeed();
        RecyclerView pager = feed.requireView().findViewById(R.id.T);
        runUntil(() -> pager.getLayoutManager().findViewByPosition(0) != null);
        SnapFullVideoCardImpl top = (SnapFullVideoCardImpl) pager.getLayoutManager().findViewByPosition(0);
        top.findViewById(R.id.t).performClick();
        runUntil(() -> "已收藏".equals(((TextView) top.findViewById(R.id.o0)).getText().toString()));
        // The test expects the delete below to carry the id this call returns.
        String favoriteId = CommApiService.getDataApi().addFavorite("101").blockingFirst().getData();

        // Paging on past the list's cached pages and back binds the drama to a card again.
        for (int position : new int[]{1, 2, 3, 4, 5, 0}) {
            pager.scrollToPosition(position);
            play(300);
        }
        SnapFullVideoCardImpl again = (SnapFullVideoCardImpl) pager.getLayoutManager().findViewByPosition(0);
        TextView label = again.findViewById(R.id.o0);
        assertEquals("已收藏", label.getText().toString());
        again.findViewById(R.id.t).performClick();
        runUntil(() -> "收藏".equals(label.getText().toString()));
        assertEquals(1, countRequests("deleteFavorite?favoriteIds=" + favoriteId));
    }

    private static FragmentPagePlayer openFeed() {
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        ViewGroup tabs = tab.findViewById(R.id.layout_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The tab is found by its tag, so the click does not depend on the order of the tab
            // views.
            if ("f3".equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // The fragment is looked up by the same tag once the click has been processed.
        runUntil(() -> tab.getSupportFragmentManager().findFragmentByTag("f3") != null);
        return (FragmentPagePlayer) tab.getSupportFragmentManager().findFragmentByTag("f3");
    }

    private static long feedPages(int page) {
        // The page parameter must match exactly, followed by & or the end: for page 1, ?page=1 and
        // &page=1&size=10 both match, while page=12 does not.
        return TestServer.requests().stream()
                .filter(r -> r.contains("/getShortVideo?") && r.matches(".*[?&]page=" + page + "(&.*)?$")).count();
    }

    private static int countRequests(String part) {
        int n = 0;
        for (String r : TestServer.requests()) {
            // Substring match, so a part such as deleteFavorite counts every delete, whatever ids
            // it carries.
            if (r.contains(part)) {
                n++;
            }
        }
        return n;
    }
}
