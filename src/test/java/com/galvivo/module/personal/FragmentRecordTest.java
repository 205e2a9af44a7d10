/*
 * Checks the watch-history screen against the test server and the app's local record database. The
 * test empties the history and records three dramas in order. It then opens the history from the
 * tab activity and checks that rows are newest first, that a tap opens FragmentPlayer with the
 * whole history as its playlist at the tapped index, and that deleting a chosen row leaves the
 * other two stored. Loads finish asynchronously, so each step waits on the database or on the
 * list's adapter.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityTab;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.db.VideoRecord;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.module.FragmentPlayer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.CommonFormatUtils;
import com.galvivo.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Watch history (FragmentRecord.start) over the local database. */
@RunWith(RobolectricTestRunner.class)
public class FragmentRecordTest {

    @Before
    public void setUp() {
        Screens.freshStart();
    }

    private static List<VideoRecord> records() {
        // The list arrives through a callback, so it is held in an AtomicReference and the method
        // waits until the callback has set it; null here means no answer yet.
        AtomicReference<List<VideoRecord>> out = new AtomicReference<>();
        VideoRecordService.loadRecords(0, 100, out::set);
        TestServer.waitFor(() -> out.get() != null);
        return out.get();
    }

    /** Plays a drama's first episode for ten seconds, as the player records it. */
    private static void watch(int dramaId) {
        DramaBean drama = CommApiService.getDataApi()
                .getDramaDetail(String.valueOf(dramaId), CommonFormatUtils.getRequestParam()).blockingFirst().getData();
        // Counting first lets the wait below tell when this save has landed, which keeps the
        // records in watch order; it relies on the history having been emptied, so each save adds
        // exactly one row.
        int before = records().size();
        VideoRecordService.saveRecordInBackground(drama, drama.getVideos().get(0).getPath(), 10, 100);
        TestServer.waitFor(() -> records().size() == before + 1);
    }

    private static Object playerStatic(String name) throws Exception {
        Field field = FragmentPlayer.class.getDeclaredField(name);
        // The player keeps these as private statics, so reflection with a null target reads them.
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void listsTheHistoryNewestFirstPlaysFromTheTappedOneAndDeletesTheChosenRows() throws Exception {
        for (VideoRecord record : records()) {
            record.delete();
        }
        // With the history empty, watching 1, 2, 3 gives a newest-first list of 3, 2, 1.
        watch(1);
        watch(2);
        watch(3);
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        // Drops whatever the tab activity launched during setup, so started returns the screen
        // that start opens.
        Screens.clearStarted(tab);
        FragmentRecord.Companion.start(tab);
        Intent intent = Screens.started(tab);
        CommonFragmentActivity host = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        View root = host.getWindow().getDecorView();
        RecyclerView list = Screens.list(host.getSupportFragmentManager().getFragments().get(0).getView());
        TestServer.waitFor(() -> Screens.count(list) == 3);
        FragmentRecord fragment = (FragmentRecord) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(3, ((VideoRecord) fragment.getData().get(0).getData()).getDramaId());
        assertEquals(1, ((VideoRecord) fragment.getData().get(2).getData()).getDramaId());

        // Row 1 of 3, 2, 1 is drama 2, so the player must start at index 1 of a three-item
        // playlist whose second entry is drama 2.
        Screens.tapItem(list, 1);
        Intent player = Screens.started(host);
        assertEquals(FragmentPlayer.class.getName(), Screens.hostedFragment(player));
        assertEquals(1, playerStatic("sIndex"));
        ArrayList<?> playList = (ArrayList<?>) playerStatic("sPlayList");
        assertEquals(3, playList.size());
        assertEquals(2, ((DramaBean) playList.get(1)).getId());

        root.findViewById(R.id.iv_right).performClick();
        TestServer.waitFor(() -> true);
        Screens.tapItem(list, 0);
        root.findViewById(R.id.tv_delete).performClick();
        // Deleting row 0 removes drama 3, so the list drops to two rows and the database keeps 2
        // then 1.
        TestServer.waitFor(() -> Screens.count(list) == 2);
        List<VideoRecord> left = records();
        assertEquals(2, left.size());
        assertEquals(2, left.get(0).getDramaId());
        assertEquals(1, left.get(1).getDramaId());
    }
}
