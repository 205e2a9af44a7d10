/*
 * Exercises the favorites screen that FragmentFavorite.start opens inside CommonFragmentActivity,
 * with favorites created on the test server first. One test goes through listing in a three-column
 * grid, playing a tapped item, deleting two chosen items in edit mode, then selecting all and
 * deleting the rest. The other checks that start opens nothing without a signed-in user. The
 * Screens helpers supply the started intent and the hosted fragment's class name that the tests
 * compare.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityTab;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.module.FragmentPlayer;
import com.galvivo.net.api.CommApiService;
import com.galvivo.net.data.DramaBean;
import com.galvivo.testing.TestServer;
import com.galvivo.user.UserProvider;
import com.galvivo.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Favorites (FragmentFavorite.start) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FragmentFavoriteTest {

    @Before
    public void setUp() {
        Screens.freshStart();
    }

    @Test
    public void listsTheFavoritesInThreeColumnsPlaysOneAndDeletesTheChosenOnes() {
        for (String id : new String[]{"1", "2", "3"}) {
            // Favorites for dramas 1, 2 and 3 are added on the server before any screen exists, so
            // the first load already has three.
            CommApiService.getDataApi().addFavorite(id).blockingFirst();
        }
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        Screens.clearStarted(tab);
        FragmentFavorite.start(tab);
        Intent intent = Screens.started(tab);
        assertEquals(FragmentFavorite.class.getName(), Screens.hostedFragment(intent));
        CommonFragmentActivity host = Robolectric.buildActivity(CommonFragmentActivity.class, intent).setup().get();
        View root = host.getWindow().getDecorView();
        RecyclerView list = Screens.list(root.findViewById(R.id.L));
        // The list loads from the server, so its count is awaited instead of read at once.
        TestServer.waitFor(() -> Screens.count(list) == 3);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // A tap fetches the drama and plays it through the playlist player.
        Screens.tapItem(list, 0);
        Intent player = Screens.started(host);
        assertEquals(FragmentPlayer.class.getName(), Screens.hostedFragment(player));

        // Edit mode: the newest two (dramas 3 and 2) are chosen and deleted; the request names
        // just their two favorite ids.
        FragmentFavorite fragment = (FragmentFavorite) host.getSupportFragmentManager().getFragments().get(0);
        // The two favorite ids are joined with %2C, the URL-encoded comma, to match the query
        // string the delete sends, e.g. ids 5 and 4 give 5%2C4.
        String chosen = ((DramaBean) fragment.getData().get(0).getData()).getFavoriteId() + "%2C"
                + ((DramaBean) fragment.getData().get(1).getData()).getFavoriteId();
        // After s switches on edit mode, taps on items choose them instead of playing them.
        root.findViewById(R.id.s).performClick();
        TestServer.waitFor(() -> true);
        Screens.tapItem(list, 0);
        Screens.tapItem(list, 1);
        // i0 deletes the chosen items; the count drops from three to one.
        root.findViewById(R.id.i0).performClick();
        TestServer.waitFor(() -> Screens.count(list) == 1);
        assertTrue(TestServer.requests().contains("GET /api/v3/favorites/deleteFavorite?favoriteIds=" + chosen));
        // The list is reloaded from the server after the delete: drama 1 is what is left there.
        assertEquals(1, ((DramaBean) fragment.getData().get(0).getData()).getId());

        // Select all, then delete.
        root.findViewById(R.id.h0).performClick();
        // Select all turns h0's label into the deselect text, showing every item is now chosen;
        // deleting then empties the list.
        assertEquals("全不选", ((android.widget.TextView) root.findViewById(R.id.h0)).getText().toString());
        root.findViewById(R.id.i0).performClick();
        TestServer.waitFor(() -> Screens.count(list) == 0);
    }

    @Test
    public void opensNothingWhenSignedOut() {
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        Screens.clearStarted(tab);
        // The user is cleared after the tab is built, so only start runs without a user, and it
        // must start nothing.
        UserProvider.getInstance().save(null);
        FragmentFavorite.start(tab);
        assertNull(shadowOf(tab).getNextStartedActivity());
    }
}
