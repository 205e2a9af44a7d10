/*
 * Exercises the local DBFlow-backed stores: followed dramas, watch history, and a key-value cache.
 * Follows and records are written from a DramaBean and a video path. They are read back by drama
 * id or in pages ordered newest first, and deleted by drama id or by row id. Paged loads and
 * deletes report through callbacks, so the helpers wait on a one-slot holder until the callback
 * has filled it.
 */
package com.galvivo.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.db.service.VideoFollowService;
import com.galvivo.db.service.VideoRecordService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.utils.GsonHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalDatabaseTest {

    /**
     * Builds a drama from JSON with a cover thumbnail and two episodes whose paths end in /1.mp4
     * and /2.mp4. A saved path then picks out an episode.
     */
    private static DramaBean drama(int id, String name) {
        return GsonHelper.getInstance().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"type\":1,"
                + "\"coverImage\":{\"thumbnailPath\":\"http://x/c.png\"},\"videos\":["
                + "{\"path\":\"http://x/" + id + "/1.mp4\",\"title\":\"1\",\"episode\":\"1\",\"season\":\"1\"},"
                + "{\"path\":\"http://x/" + id + "/2.mp4\",\"title\":\"2\",\"episode\":\"2\",\"season\":\"1\"}]}", DramaBean.class);
    }

    private static List<VideoFollow> follows(int page, int limit) {
        // A one-element array gives the lambda somewhere to write. An empty list still ends the
        // wait, because only null keeps it waiting.
        Object[] out = new Object[1];
        VideoFollowService.loadFollows(page, limit, list -> out[0] = list);
        TestServer.waitFor(() -> out[0] != null);
        @SuppressWarnings("unchecked") List<VideoFollow> list = (List<VideoFollow>) out[0];
        return list;
    }

    private static List<VideoRecord> records(int page, int limit) {
        Object[] out = new Object[1];
        VideoRecordService.loadRecords(page, limit, list -> out[0] = list);
        TestServer.waitFor(() -> out[0] != null);
        @SuppressWarnings("unchecked") List<VideoRecord> list = (List<VideoRecord>) out[0];
        return list;
    }

    @Test
    public void followIsSavedOncePerDramaReadBackAndDeletedByDrama() {
        DramaBean drama = drama(9001, "Followed");
        VideoFollowService.saveFollow(drama, "http://x/9001/2.mp4", 12.9f, 100f);
        // A second save for the same drama must update the single row, not add one. The played
        // time 30.2 becomes 30 below.
        VideoFollowService.saveFollow(drama, "http://x/9001/2.mp4", 30.2f, 100f);

        VideoFollow follow = VideoFollowService.getFollowById(9001);
        assertEquals(30, follow.getPlayedTime());
        // The episode comes from the video whose path matches the saved path, here the second one.
        assertEquals("2", follow.getEpisode());
        assertEquals("http://x/c.png", follow.getCoverThumbnail());
        assertEquals("Followed", GsonHelper.getInstance().fromJson(follow.getDramaJson(), DramaBean.class).getName());
        // Counts rows for drama 9001 across up to 1000 follows, so one duplicate would make the
        // count 2.
        int rows = 0;
        for (VideoFollow f : follows(0, 1000)) {
            rows += f.getDramaId() == 9001 ? 1 : 0;
        }
        assertEquals(1, rows);

        VideoFollowService.removeById(9001);
        assertNull(VideoFollowService.getFollowById(9001));
    }

    @Test
    public void followsArePagedNewestFirstAndDeletedById() {
        // Empties the table so the pages hold only the three rows made here.
        SQLite.delete().from(VideoFollow.class).where().query();
        for (int i = 1; i <= 3; i++) {
            VideoFollow follow = new VideoFollow();
            follow.setDramaId(9100 + i);
            // Update times grow with i, so 9103 is the newest and 9101 the oldest.
            follow.setUpdateTime(new Date(1_000_000L * i));
            follow.save();
        }

        List<VideoFollow> first = follows(0, 2);
        assertEquals(Arrays.asList(9103, 9102), Arrays.asList(first.get(0).getDramaId(), first.get(1).getDramaId()));
        // Pages start at 0. With a limit of 2, page 1 holds only the third row, 9101.
        List<VideoFollow> second = follows(1, 2);
        assertEquals(1, second.size());
        assertEquals(9101, second.get(0).getDramaId());

        ArrayList<Integer> ids = new ArrayList<>();
        // Deletion is by row id (getId), not drama id. first.get(1) is 9102, which leaves 9103 and
        // 9101.
        ids.add(first.get(1).getId());
        boolean[] done = {false};
        VideoFollowService.removeByIds(ids, list -> done[0] = true);
        TestServer.waitFor(() -> done[0]);
        List<VideoFollow> left = follows(0, 10);
        assertEquals(Arrays.asList(9103, 9101), Arrays.asList(left.get(0).getDramaId(), left.get(1).getDramaId()));
    }

    @Test
    public void watchHistoryIsSavedInTheBackgroundAndReadBack() {
        VideoRecordService.saveRecordInBackground(drama(9201, "Watched"), "http://x/9201/1.mp4", 95.7f, 300f);
        // The save runs on another thread, so this polls until the row can be read.
        TestServer.waitFor(() -> VideoRecordService.getRecordById(9201) != null);

        VideoRecord record = VideoRecordService.getRecordById(9201);
        // 95.7 is stored as 95, so the played time is truncated, not rounded.
        assertEquals(95, record.getPlayedTime());
        assertEquals(300, record.getDuration());
        assertEquals("1", record.getEpisode());
        assertEquals("http://x/9201/1.mp4", record.getVideoPath());
    }

    @Test
    public void historyIsPagedNewestFirstAndDeletedById() {
        SQLite.delete().from(VideoRecord.class).where().query();
        for (int i = 1; i <= 3; i++) {
            VideoRecord record = new VideoRecord();
            record.setDramaId(9300 + i);
            record.setUpdateTime(new Date(1_000_000L * i));
            record.save();
        }

        List<VideoRecord> first = records(0, 2);
        assertEquals(Arrays.asList(9303, 9302), Arrays.asList(first.get(0).getDramaId(), first.get(1).getDramaId()));
        List<VideoRecord> second = records(1, 2);
        assertEquals(1, second.size());
        assertEquals(9301, second.get(0).getDramaId());

        ArrayList<Integer> ids = new ArrayList<>();
        // Removes the newest row, 9303, which leaves 2 of the 3 rows.
        ids.add(first.get(0).getId());
        boolean[] done = {false};
        VideoRecordService.removeByIds(ids, list -> done[0] = true);
        TestServer.waitFor(() -> done[0]);
        assertNull(VideoRecordService.getRecordById(9303));
        assertEquals(2, records(0, 10).size());
    }

    @Test
    public void flagsAreKeptByKeyAndEmptyValuesLeaveThemUnchanged() {
        // A unique key starts absent and leaves no collision with earlier runs.
        String key = "test.flag." + System.nanoTime();
        assertNull(KeyValueCacheService.getValue(key));

        KeyValueCacheService.put(key, "1");
        KeyValueCacheService.put(key, "2");
        assertEquals("2", KeyValueCacheService.getValue(key));
        // Putting an empty value under an existing key leaves the old value "2" in place.
        KeyValueCacheService.putWithExtra(key, "", "memo");
        assertEquals("2", KeyValueCacheService.getValue(key));

        KeyValueCacheService.remove(key);
        assertNull(KeyValueCacheService.getValue(key));
    }
}
