/*
 * Exercises ActivityDetailPlayer against the test server's drama 1, which has five episodes with
 * the fifth charged, plus drama 2 and an id whose load fails. Each test launches the screen
 * through one of its static start methods, takes the launched intent from the application's queue,
 * builds the activity, then runs the looper with runUntil until a given episode plays on the
 * expected page. The tests cover the episode picker, picking the episode already on screen,
 * pausing on leaving, the locked charged page, follow and share, and the load error with retry.
 */
package com.galvivo.module.player;

import static com.galvivo.module.player.PlayerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.card.SnapMovieVideoCardImpl;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.testing.TestServer;
import com.galvivo.video.R;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.VideoMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The drama detail player, its episode picker, follow, share and history. */
@RunWith(RobolectricTestRunner.class)
public class DetailPlayerTest {

    /**
     * The runnable must launch exactly the detail screen; the assertion fails fast otherwise, and
     * taking the intent means later checks see only newer launches.
     */
    private static ActivityDetailPlayer open(Runnable start) {
        Application app = RuntimeEnvironment.getApplication();
        start.run();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityDetailPlayer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityDetailPlayer.class, intent).setup().get();
    }

    private static String episode(int n) {
        // Episode n of drama 1 as served by the test server; source undoes the proxy's encoding so
        // the player's URL can be compared with this.
        return TestServer.baseUrl() + "static/video/1_" + n + ".mp4";
    }

    private static SnapMovieVideoCardImpl card(ActivityDetailPlayer detail, int position) {
        RecyclerView pager = detail.findViewById(R.id.T);
        // Null until the pager has laid out that position, which is why the waits check for it
        // first.
        return (SnapMovieVideoCardImpl) pager.getLayoutManager().findViewByPosition(position);
    }

    private static HiveVideoPlayer player(ActivityDetailPlayer detail) {
        return first(detail.getWindow().getDecorView(), HiveVideoPlayer.class);
    }

    private static boolean playing(ActivityDetailPlayer detail, int episode) {
        HiveVideoPlayer player = player(detail);
        // State 3 is playing, so this holds only once the player shows that episode and runs, not
        // while it is still preparing.
        return player != null && episode(episode).equals(source(player)) && state(player) == 3;
    }

    @Test
    public void detailStartsAtTheAskedEpisodeThePickerMovesThePagerAndHistoryResumesThere() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        // Episode 3 sits at pager position 2, since positions count from zero.
        ActivityDetailPlayer detail = open(() -> ActivityDetailPlayer.start(app, 1, episode(3)));
        runUntil(() -> playing(detail, 3));
        RecyclerView pager = detail.findViewById(R.id.T);
        assertEquals(5, pager.getAdapter().getItemCount());
        SnapMovieVideoCardImpl third = card(detail, 2);
        // Which page holds the player is read from its parent view.
        assertEquals(player(detail).getParent(), third.findViewById(R.id.L0));
        assertEquals("Moonlit Vows", ((TextView) third.findViewById(R.id.f0)).getText().toString());

        // The picker: name, now playing, one range tab, five episodes with the charged fifth marked.
        third.findViewById(R.id.b0).performClick();
        VideoMenuDialog menu = (VideoMenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        assertEquals("Moonlit Vows", ((TextView) menu.findViewById(R.id.f0)).getText().toString());
        assertEquals("正在播第3集", ((TextView) menu.findViewById(R.id.e0)).getText().toString());
        LinearLayout ranges = menu.findViewById(R.id.x);
        assertEquals(1, ranges.getChildCount());
        assertEquals("1-5", ((TextView) ranges.getChildAt(0)).getText().toString());
        assertTrue(ranges.getChildAt(0).isSelected());
        RecyclerView grid = menu.findViewById(R.id.R);
        assertEquals(5, grid.getAdapter().getItemCount());
        // Each position is scrolled into view and waited for because the grid lays out only the
        // items that fit; only index 4, the fifth and charged episode, carries the selected mark.
        for (int i = 4; i >= 0; i--) {
            grid.scrollToPosition(i);
            int position = i;
            runUntil(() -> grid.getLayoutManager().findViewByPosition(position) != null);
            View item = grid.getLayoutManager().findViewByPosition(i);
            assertEquals("第" + (i + 1) + "集", ((TextView) item.findViewById(R.id.c0)).getText().toString());
            assertEquals(i == 4, item.findViewById(R.id.q).isSelected());
        }

        // Picking episode 2 closes the picker and plays it on its page.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        // Picking position 1, episode 2, closes the picker at once without the looper running,
        // while the new episode still needs the waits below.
        assertFalse(menu.isShowing());
        runUntil(() -> playing(detail, 2));
        assertEquals(player(detail).getParent(), card(detail, 1).findViewById(R.id.L0));

        // Every episode shown goes to the history, so the drama resumes at the last one.
        runUntil(() -> VideoRecordService.getRecordById(1) != null
                && episode(2).equals(VideoRecordService.getRecordById(1).getVideoPath()));
        // The record is waited for because it is written as playback proceeds; it must name
        // episode 2 both by path and by number.
        assertEquals("2", VideoRecordService.getRecordById(1).getEpisode());
        // startWithRecord takes only the drama id, so resuming at episode 2 can come only from
        // that record.
        ActivityDetailPlayer resumed = open(() -> ActivityDetailPlayer.startWithRecord(app, 1));
        runUntil(() -> playing(resumed, 2));
    }

    @Test
    public void pickingTheEpisodeOnScreenKeepsThePlayerOnItsPage() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        ActivityDetailPlayer detail = open(() -> ActivityDetailPlayer.start(app, 1, episode(3)));
        runUntil(() -> playing(detail, 3));
        HiveVideoPlayer player = player(detail);

        card(detail, 2).findViewById(R.id.b0).performClick();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.R);
        // Position 2 is the episode already playing, so after the pick the player must stay on
        // that page with the same source.
        runUntil(() -> grid.getLayoutManager().findViewByPosition(2) != null);
        grid.getLayoutManager().findViewByPosition(2).performClick();
        // A second of app time lets any page change or new source take effect before the checks.
        play(1000);
        SnapMovieVideoCardImpl third = card(detail, 2);
        assertEquals(third.findViewById(R.id.L0), player.getParent());
        assertEquals(episode(3), source(player));
        // The pick paused it; a tap plays it on.
        third.findViewById(R.id.L0).performClick();
        runUntil(() -> playing(detail, 3));
    }

    @Test
    public void leavingTheDetailScreenPausesAndComingBackPlaysOn() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        ActivityDetailPlayer.start(app, 1, episode(2));
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ActivityDetailPlayer> screen = Robolectric.buildActivity(ActivityDetailPlayer.class, intent).setup();
        ActivityDetailPlayer detail = screen.get();
        runUntil(() -> playing(detail, 2));
        HiveVideoPlayer player = player(detail);

        // Another screen on top: the video stops where it was.
        screen.pause().stop();
        // Pause then stop is the lifecycle of a covered screen; state 4 is paused.
        assertEquals(4, state(player));
        int left = player.getPlayerAdapter().getCurrentPlayProgress();
        // Three seconds of app time with no change in progress shows playback is really halted.
        play(3000);
        assertEquals(left, player.getPlayerAdapter().getCurrentPlayProgress());

        // Back again: it plays on from there.
        screen.restart().start().resume();
        // Progress above left + 1000 and, just below, under left + 5000 shows playback moved on
        // from where it stopped.
        runUntil(() -> state(player) == 3 && player.getPlayerAdapter().getCurrentPlayProgress() > left + 1000);
        assertTrue(player.getPlayerAdapter().getCurrentPlayProgress() < left + 5000);
        assertEquals(episode(2), source(player));
    }

    @Test
    public void aChargedEpisodeKeepsItsCoverAndMaskAndDoesNotPlay() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        // The charged episode is the fifth, pager position 4.
        ActivityDetailPlayer detail = open(() -> ActivityDetailPlayer.start(app, 1, episode(5)));
        runUntil(() -> card(detail, 4) != null && player(detail) != null
                && player(detail).getParent() == card(detail, 4).findViewById(R.id.L0));
        play(3000);
        SnapMovieVideoCardImpl locked = card(detail, 4);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.p).getVisibility());
        assertEquals(View.VISIBLE, locked.findViewById(R.id.v).getVisibility());
        // The player may hold no source or one from another page; either way it must not be
        // episode 5 and must not be playing.
        assertTrue(source(player(detail)) == null || !source(player(detail)).equals(episode(5)));
        assertTrue(state(player(detail)) != 3);
    }

    @Test
    public void followSavesAndRemovesTheDramaAndShareSendsTheStoreLink() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        // With no episode URL the test expects the first page, position 0.
        ActivityDetailPlayer detail = open(() -> ActivityDetailPlayer.start(app, 2, null));
        runUntil(() -> card(detail, 0) != null && player(detail) != null && state(player(detail)) == 3);
        SnapMovieVideoCardImpl card = card(detail, 0);
        TextView follow = card.findViewById(R.id.a0);
        assertEquals("追剧", follow.getText().toString());
        // Each tap flips the label at once and adds or removes the drama's local follow record,
        // checked without waiting.
        follow.performClick();
        assertEquals("已追", follow.getText().toString());
        assertNotNull(VideoFollowService.getFollowById(2));
        follow.performClick();
        assertEquals("追剧", follow.getText().toString());
        assertNull(VideoFollowService.getFollowById(2));

        card.findViewById(R.id.d0).performClick();
        // Share launches a chooser, and the send intent it wraps comes out of EXTRA_INTENT; its
        // text must end with the store link built from this app's package name.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void aLoadErrorShowsRetryWhichLoadsAgainAndBackCloses() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        // Id 9999 gives a failed load, so the stateful layout must reach its error state.
        ActivityDetailPlayer detail = open(() -> ActivityDetailPlayer.start(app, 9999, null));
        StatefulLayout state = detail.findViewById(R.id.fragment_detail_player);
        runUntil(() -> state.getState() == StatefulLayout.State.ERROR);
        View retry = state.findViewById(R.id.tv_error_action);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // Requests for this id are counted before the retry so the wait below can see the retry
        // really asked again and failed the same way.
        long asked = TestServer.requests().stream().filter(r -> r.contains("getDetail?id=9999")).count();
        retry.performClick();
        runUntil(() -> TestServer.requests().stream().filter(r -> r.contains("getDetail?id=9999")).count() > asked
                && state.getState() == StatefulLayout.State.ERROR);

        detail.findViewById(R.id.iv_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
