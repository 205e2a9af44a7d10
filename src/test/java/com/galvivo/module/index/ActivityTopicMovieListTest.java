/*
 * Opens a topic's full list through its start method and checks it against the test server. The
 * list must show the topic's title and its four dramas as two-column grid cards. It must ask for
 * page 1 and then page 2 of the same drama ids. A rightward swipe across the screen must finish
 * the activity after a short delay.
 */
package com.galvivo.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityTopicMovieList;
import com.galvivo.card.FeedIndexDynamicItemViewCard1;
import com.galvivo.testing.TestServer;
import com.galvivo.video.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A topic's full list, opened as a topic's "more" opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTopicMovieListTest {

    @Test
    public void showsTheTopicsDramasInItsStylesGridPagesOnAndClosesOnASwipeRight() {
        TestServer.pointAppAtServer();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The start method only records an intent on the opening activity, and that intent is then
        // used to build the topic screen.
        ActivityTopicMovieList.start(from, "config.index.topics", "Finished Series");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityTopicMovieList topic = Robolectric.buildActivity(ActivityTopicMovieList.class, intent).setup().get();

        RecyclerView list = topic.findViewById(R.id.T);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 4);
        layout(topic);
        assertEquals("Finished Series", ((TextView) topic.findViewById(R.id.J0)).getText().toString());
        // Style 1: two columns of FeedIndexDynamicItemViewCard1.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(FeedIndexDynamicItemViewCard1.class, card.getClass());
            names.add(((TextView) card.findViewById(R.id.y0)).getText().toString());
        }
        assertEquals(Arrays.asList("The Heir Returns", "Midnight Chef", "Campus Echo", "Desert Blade"), names);
        // A page-1 list request with the topic's ids must have been made.
        assertTrue(TestServer.requests().stream().anyMatch(r -> r.contains("page=1") && vodIds(r)));
        // The end of the list asks for the next page of the same ids.
        TestServer.waitFor(() -> TestServer.requests().stream().anyMatch(r -> r.contains("page=2") && vodIds(r)));
        // Loading page 2 adds no items, so the count stays at 4.
        assertEquals(4, list.getAdapter().getItemCount());

        // A cover arriving (at once when an earlier test left it in Glide's memory cache) asks for a
        // layout, and the traversal sizes the page back to the 320x470 window; lay it out again so
        // the swipe's touches land on the page.
        layout(topic);
        View root = topic.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // Moves from x 40 to x 800 at y 900, 50 ms apart, from a down to an up event. That is a
        // swipe to the right starting near the left edge.
        float[] xs = {40, 80, 300, 600, 800};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 50L, action, xs[i], 900, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // The swipe does not finish the activity at once. Finishing only happens once 500 ms of
        // looper time has run.
        assertFalse(topic.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(topic.isFinishing());
    }

    private static boolean vodIds(String request) {
        // The comma may be sent encoded as %2C, so it is decoded before matching the id list.
        return request.startsWith("GET /api/v3/drama/list?") && request.replace("%2C", ",").contains("vodIds=2,3,6,7");
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
