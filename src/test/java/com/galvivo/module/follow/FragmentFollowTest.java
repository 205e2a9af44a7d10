/*
 * Drives the follow tab against the test server and the local database. With no follows stored,
 * the header shows its empty state above a page of recommended dramas. After a follow and a watch
 * record for drama 3 are saved, leaving the tab and coming back must show that drama with its
 * last-watched episode. Tapping its card must open the detail player at that drama and video.
 */
package com.galvivo.module.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityTab;
import com.galvivo.card.FollowDramaCardImpl;
import com.galvivo.card.MovieItemCardImpl;
import com.galvivo.db.VideoFollow;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.VideoRecord_Table;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.video.R;
import com.galvivo.views.FollowDramaLayout;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The follow tab ("f4" of ActivityTab): followed dramas from the local database above the
 * recommended dramas.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentFollowTest {

    @Test
    public void showsEmptyTextThenTheFollowedDramaWithItsEpisodeAboveRecommendedAndOpensItThere() {
        TestServer.pointAppAtServer();
        // Clears all follows and drama 3's history, so the empty state is certain and the later
        // saves start clean.
        SQLite.delete().from(VideoFollow.class).where().query();
        SQLite.delete().from(VideoRecord.class).where(VideoRecord_Table.dramaId.eq(3)).query();
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        tab(tab, "f4").performClick();
        // The tab's fragment is added after the click and is looked up by its tag.
        TestServer.waitFor(() -> tab.getSupportFragmentManager().findFragmentByTag("f4") != null);
        FragmentFollow follow = (FragmentFollow) tab.getSupportFragmentManager().findFragmentByTag("f4");
        RecyclerView recommended = follow.requireView().findViewById(R.id.T);
        FollowDramaLayout followed = follow.getMHeadView().findViewById(R.id.follow_drama_layout);
        StatefulLayout followedStates = followed.findViewById(R.id.L);
        // The header, then one page of six recommended dramas.
        TestServer.waitFor(() -> recommended.getAdapter().getItemCount() == 7
                && followedStates.getState() == AbsStatefulLayout.State.EMPTY);
        // The empty state must show its text, and that text must actually be on screen.
        assertEquals("您还没有追剧呢", ((TextView) followedStates.findViewById(R.id.n0)).getText().toString());
        assertTrue(followedStates.findViewById(R.id.n0).isShown());
        // Lays out at a fixed size so the recycler creates view holders that can be found by
        // position.
        layout(tab);
        View first = recommended.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(first instanceof MovieItemCardImpl);
        assertEquals("Moonlit Vows", ((TextView) first.findViewById(R.id.y0)).getText().toString());

        // Watching episode 2 of drama 3 follows it and records where the user stopped.
        DramaBean drama = GsonHelper.getInstance().fromJson("{\"id\":3,\"name\":\"Midnight Chef\",\"videos\":["
                + "{\"path\":\"v/3_1.mp4\",\"episode\":\"1\"},{\"path\":\"v/3_2.mp4\",\"episode\":\"2\"}]}", DramaBean.class);
        // The follow is saved directly, while the record is saved on another thread, so the next
        // line polls for it.
        VideoFollowService.saveFollow(drama, "v/3_2.mp4", 30, 120);
        VideoRecordService.saveRecordInBackground(drama, "v/3_2.mp4", 30, 120);
        TestServer.waitFor(() -> VideoRecordService.getRecordById(3) != null);
        tab(tab, "f2").performClick();
        // Leaving for the home tab and coming back makes the follow tab read the database again.
        tab(tab, "f4").performClick();
        TestServer.waitFor(() -> followedStates.getState() == AbsStatefulLayout.State.CONTENT && followed.getData().size() == 1);
        layout(tab);
        RecyclerView followedList = followed.findViewById(R.id.T);
        FollowDramaCardImpl card = (FollowDramaCardImpl) followedList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Midnight Chef", ((TextView) card.findViewById(R.id.y0)).getText().toString());
        // The last-watched text names episode 2, taken from the saved path v/3_2.mp4.
        assertEquals("您上次看到  第2集", ((TextView) card.findViewById(R.id.q0)).getText().toString());
        assertTrue(card.isShown());

        ShadowActivity shadow = shadowOf(tab);
        // Drains every start already recorded, so the next start read is the one caused by the
        // tap.
        while (shadow.getNextStartedActivity() != null) {
            // the first launch opens the first banner drama; not this test's tap
        }
        card.performClick();
        Intent opened = shadow.getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ActivityDetailPlayer.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("movieId", -1));
        // The card passes the drama id and the saved video path to the player.
        assertEquals("v/3_2.mp4", opened.getStringExtra("videoId"));
    }

    /**
     * Finds a tab by the tag on its view and fails the test if no tab carries it.
     */
    private static View tab(ActivityTab activity, String tag) {
        ViewGroup tabs = activity.findViewById(R.id.layout_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tag.equals(tabs.getChildAt(i).getTag())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + tag);
    }

    /**
     * Measures and lays out the whole window at 1080x1920 so views are sized and the recycler
     * binds its visible positions.
     */
    private static void layout(ActivityTab tab) {
        View root = tab.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
