/*
 * Runs BaseListLayout against the test server's drama list, three items a page, and checks it
 * through its state, its shown ids and the server's request log. DramaList supplies the URL,
 * params, page size and parser, and records failure types and finished loads. open() sets the
 * drama type before construction because the first page is requested with no further call.
 * Failures are produced by swapping ApiDnsManager.dataDomain for an address where nothing answers,
 * and it is always restored.
 */
package com.galvivo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.card.CardFactoryImpl;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.data.DramaBean;
import com.galvivo.net.data.RespDrama;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.utils.GsonHelper;
import com.galvivo.video.R;
import com.galvivo.views.widgets.AbsStatefulLayout.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The list framework's rules, on a list of the server's dramas three a page: page 1 replaces,
 * later pages append, an empty page ends paging, failures show the error state (only while the
 * list is empty) and its retry loads again, an empty first page shows the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseListHelperTest {

    /**
     * A local port nothing listens on, so requests to it fail.
     */
    private static final String DEAD = "http://127.0.0.1:1/";

    /** A list of the dramas of one type, three a page; it records the failure types it gets. */
    public static class DramaList extends BaseListLayout {
        /**
         * Static so open() can set it before the constructor runs; the constructor already leads
         * to the first request reading getRequestParams.
         */
        static String type = "42";
        final List<Integer> failures = new ArrayList<>();
        int loads;

        public DramaList(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public int getLayoutId() {
            return R.layout.fragment_index;
        }

        @Override
        public String getRequestUrl() {
            return "api/v3/drama/list";
        }

        @Override
        public Map<String, String> getRequestParams() {
            return Collections.singletonMap("typeId1", type);
        }

        @Override
        public int getPageSize() {
            return 3;
        }

        @Override
        public ICardItemFactory getCardFactory() {
            return new CardFactoryImpl();
        }

        @Override
        public List<CardItemData> parseData(String json) {
            List<CardItemData> cards = new ArrayList<>();
            // Every drama in the response's list becomes one garden card, in the server's order.
            for (DramaBean drama : GsonHelper.getInstance().fromJson(json, RespDrama.class).getData().getList()) {
                cards.add(new CardItemData(CardFactoryImpl.CardItemType.D_GARDEN_ITEM, drama));
            }
            return cards;
        }

        @Override
        public void onRequestFailed(int type, Throwable e) {
            failures.add(type);
            // The failure is recorded first, and super still runs so the base's error handling is
            // part of what the tests see; types seen are 0 for the first load, 2 for the next page
            // and 1 for a refresh.
            super.onRequestFailed(type, e);
        }

        @Override
        public void onLoadFinished() {
            loads++;
        }

        State state() {
            return mViewHolder.statefulLayout.getState();
        }

        List<Integer> ids() {
            List<Integer> ids = new ArrayList<>();
            for (CardItemData data : getData()) {
                ids.add(((DramaBean) data.getData()).getId());
            }
            return ids;
        }
    }

    private static DramaList open(String type) {
        DramaList.type = type;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Not attached to the window, so no layout pages on by itself.
        return new DramaList(activity, null);
    }

    /** Whether the view and its parents up to the list are visible. */
    private static boolean shown(View view, DramaList list) {
        // Walks from the view up to the list but not including it, so the list's own visibility is
        // not checked. The view must lie inside the list, or the walk runs past the root and fails
        // on a null parent.
        for (View v = view; v != list; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static long pageRequests(int page) {
        // Counts only type 42 requests. The trailing "&" keeps page=1 from also matching page=10.
        return TestServer.requests().stream()
                .filter(r -> r.startsWith("GET /api/v3/drama/list?typeId1=42&page=" + page + "&"))
                .count();
    }

    @Test
    public void laterPagesAppendInOrderAnEmptyPageEndsPagingAndPageOneReplaces() {
        TestServer.pointAppAtServer();
        DramaList list = open("42");
        TestServer.waitFor(() -> list.state() == State.CONTENT);
        assertEquals(Arrays.asList(1, 2, 3), list.ids());
        assertEquals(3, list.mViewHolder.recyclerView.getAdapter().getItemCount());

        long asked = pageRequests(2);
        list.mListHelper.onLoadMore();
        // The second call comes while page 2 is still loading; asked + 1 below proves only one
        // request went out.
        list.mListHelper.onLoadMore(); // while a page is loading, no second request
        TestServer.waitFor(() -> list.ids().size() == 6);
        assertEquals(asked + 1, pageRequests(2));
        list.mListHelper.onLoadMore();
        // Page 3 holds only 7 and 8, two items, yet paging goes on: page 4 is still requested
        // below, so a short page does not end paging.
        TestServer.waitFor(() -> list.ids().size() == 8);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), list.ids());
        assertEquals(8, list.mViewHolder.recyclerView.getAdapter().getItemCount());

        long emptyPage = pageRequests(4);
        long after = pageRequests(5);
        int loads = list.loads;
        list.mListHelper.onLoadMore();
        TestServer.waitFor(() -> list.loads == loads + 1);
        // Page 4 was empty, so this call requests nothing, and page 5 is never asked for.
        list.mListHelper.onLoadMore();
        assertEquals(8, list.ids().size());
        assertEquals(State.CONTENT, list.state());

        // Refreshing page 1 replaces the eight items with 1, 2, 3 instead of appending.
        list.mListHelper.requestData(1, true);
        TestServer.waitFor(() -> list.loads == loads + 2);
        assertEquals(emptyPage + 1, pageRequests(4));
        assertEquals(after, pageRequests(5));
        assertEquals(Arrays.asList(1, 2, 3), list.ids());
        assertEquals(3, list.mViewHolder.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorStateWhoseRetryLoadsButLaterFailuresKeepTheList() {
        TestServer.pointAppAtServer();
        String domain = ApiDnsManager.dataDomain;
        ApiDnsManager.dataDomain = DEAD;
        try {
            DramaList list = open("42");
            TestServer.waitFor(() -> list.state() == State.ERROR);
            assertEquals(Collections.singletonList(0), list.failures);
            View retry = list.findViewById(R.id.tv_error_action);
            assertTrue(shown(retry, list));

            ApiDnsManager.dataDomain = domain;
            retry.performClick();
            // The state switches to LOADING within the click, before any response arrives.
            assertEquals(State.LOADING, list.state());
            TestServer.waitFor(() -> list.state() == State.CONTENT);
            assertEquals(Arrays.asList(1, 2, 3), list.ids());

            // A failed next page or refresh leaves the shown list and state alone.
            ApiDnsManager.dataDomain = DEAD;
            list.mListHelper.onLoadMore();
            TestServer.waitFor(() -> list.failures.size() == 2);
            list.mListHelper.requestData(1, true);
            TestServer.waitFor(() -> list.failures.size() == 3);
            // Neither failure replaces the content with the error state, because the list already
            // has items.
            assertEquals(Arrays.asList(0, 2, 1), list.failures);
            assertEquals(State.CONTENT, list.state());
            assertEquals(Arrays.asList(1, 2, 3), list.ids());

            // The page that failed is the one asked for next.
            ApiDnsManager.dataDomain = domain;
            // Page 2 failed earlier and is what this call asks for, so 4, 5 and 6 follow 1, 2, 3.
            list.mListHelper.onLoadMore();
            TestServer.waitFor(() -> list.ids().size() == 6);
            assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), list.ids());
        } finally {
            ApiDnsManager.dataDomain = domain;
        }
    }

    @Test
    public void anEmptyFirstPageShowsTheEmptyState() {
        TestServer.pointAppAtServer();
        // Type 999 gives an empty first page; the empty-state view is shown and the list view
        // hidden.
        DramaList list = open("999");
        TestServer.waitFor(() -> list.state() == State.EMPTY);
        assertTrue(shown(list.findViewById(R.id.n0), list));
        assertFalse(shown(list.mViewHolder.recyclerView, list));
        assertEquals(0, list.mViewHolder.recyclerView.getAdapter().getItemCount());
    }
}
