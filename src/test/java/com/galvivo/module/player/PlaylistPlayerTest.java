/*
 * Checks FragmentPlayer's playlist mode. Dramas built locally from JSON, each with one episode on
 * the test server, are handed to FragmentPlayer.start with a title and a start index. The hosted
 * screen must play the drama at that index on its page, show the title, stay on that episode, and
 * finish when the title's parent view is clicked.
 */
package com.galvivo.module.player;

import static com.galvivo.module.player.PlayerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.FragmentPlayer;
import com.galvivo.net.data.DramaBean;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.utils.GsonWrapper;
import com.galvivo.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The playlist player that favorites and history open. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlayerTest {

    private static DramaBean drama(int id) {
        String base = TestServer.baseUrl();
        // Parses the bean with the app's Gson; drama N gets the name DN, a cover and one episode
        // at static/video/N_1.mp4 on the test server.
        return GsonWrapper.getGson().fromJson("{\"id\":" + id + ",\"name\":\"D" + id + "\",\"coverImage\":{\"thumbnailPath\":\""
                + base + "static/cover/" + id + ".png\"},\"videos\":[{\"path\":\"" + base + "static/video/" + id + "_1.mp4\",\"title\":\"1\"}]}",
                DramaBean.class);
    }

    @Test
    public void playsTheGivenDramasStartingAtTheGivenIndex() {
        TestServer.pointAppAtServer();
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<DramaBean> list = new ArrayList<>();
        list.add(drama(3));
        list.add(drama(4));
        list.add(drama(5));
        // Index 2 of the list 3, 4, 5 is drama 5, so the expected source is 5_1.mp4 on the third
        // page, position 2.
        FragmentPlayer.start(app, "Watched", list, 2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommonFragmentActivity screen = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        runUntil(() -> {
            HiveVideoPlayer player = first(screen.getWindow().getDecorView(), HiveVideoPlayer.class);
            return player != null && state(player) == 3;
        });
        HiveVideoPlayer player = first(screen.getWindow().getDecorView(), HiveVideoPlayer.class);
        assertEquals(TestServer.baseUrl() + "static/video/5_1.mp4", source(player));
        RecyclerView pager = screen.findViewById(R.id.T);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(pager.getLayoutManager().findViewByPosition(2).findViewById(R.id.L0), player.getParent());
        assertEquals("Watched", ((TextView) screen.findViewById(R.id.J0)).getText().toString());
        // Two more seconds with the same source show the player does not move on by itself.
        play(2000);
        assertEquals(TestServer.baseUrl() + "static/video/5_1.mp4", source(player));

        ((android.view.View) screen.findViewById(R.id.J0).getParent()).performClick();
        assertTrue(screen.isFinishing());
    }
}
