/*
 * Drives the home tab against the test server. It covers the banner carousel, the topic sections,
 * and the paged drama grid; a failed first load and its retry; a banner hidden while its config
 * entry is missing; and replacing the grid's data. A large screen must load a scroll-style topic
 * into its grid. Tests that change the shared GlobalConfigModel list or the static data domain
 * restore them in finally blocks, so later tests see the usual config. The helpers scroll and lay
 * out to reach a card, gather visible topic sections and their card names, and collect visible
 * texts.
 */
package com.galvivo.module.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvivo.ActivityTab;
import com.galvivo.adapter.RecyclerAdapter;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.card.FeedIndexDynamicCardImpl;
import com.galvivo.card.FeedIndexDynamicItemViewCard0;
import com.galvivo.card.FeedIndexDynamicItemViewCard1;
import com.galvivo.card.MovieItemCardImpl;
import com.galvivo.global.GlobalConfigModel;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.testing.TestServer;
import com.galvivo.video.R;
import com.galvivo.views.StatefulLayout;
import com.galvivo.views.carousel.InfiniteCarouseView;
import com.galvivo.views.widgets.AbsStatefulLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home tab ("f2" of ActivityTab): banner, topic sections and the paged drama grid.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentIndexTest {

    @Test
    public void showsBannerTopicsAndDramaGridPagesOnScrollAndOpensATappedDrama() {
        TestServer.pointAppAtServer();
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        // The home fragment is already in place under tag "f2" once the tab activity is set up.
        FragmentIndex home = (FragmentIndex) tab.getSupportFragmentManager().findFragmentByTag("f2");
        RecyclerView list = home.requireView().findViewById(R.id.T);
        // The header, then the eight dramas of type 42.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9 && sections(home).size() == 2
                && texts(sections(home).get(1)).contains("Midnight Chef"));
        layout(tab);

        View banner = home.getMHeadView().findViewById(R.id.layout_banner);
        List<String> bannerTexts = texts(banner);
        assertTrue(bannerTexts.toString(), bannerTexts.containsAll(Arrays.asList("Moonlit Vows", "Storm Over Jade Hall")));
        // The banner must not show the text of the player_menu_mode string.
        assertFalse(bannerTexts.toString(), bannerTexts.contains(tab.getString(R.string.player_menu_mode)));
        InfiniteCarouseView carousel = banner.findViewById(R.id.f);
        int page = carousel.getViewPager().getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        // Ten seconds of looper time moves the carousel forward by exactly one page.
        assertEquals(page + 1, carousel.getViewPager().getCurrentItem());

        // "Hot Now" (style 0, one line of three of its six ids), "Finished Series" (style 1, two by two).
        FeedIndexDynamicCardImpl hot = sections(home).get(0);
        assertEquals(Arrays.asList("Hot Now", "Moonlit Vows", "Storm Over Jade Hall", "Hidden Heartbeat"), names(hot, FeedIndexDynamicItemViewCard0.class));
        assertEquals(Arrays.asList("Finished Series", "The Heir Returns", "Midnight Chef", "Campus Echo", "Desert Blade"),
                names(sections(home).get(1), FeedIndexDynamicItemViewCard1.class));
        // Tapping this control in the "Hot Now" section replaces its three cards with the next
        // three of its six ids, which the wait then confirms.
        hot.findViewById(R.id.D0).performClick();
        TestServer.waitFor(() -> names(hot, FeedIndexDynamicItemViewCard0.class).contains("Second Chance CEO"));
        assertEquals(Arrays.asList("Hot Now", "The Heir Returns", "Midnight Chef", "Second Chance CEO"), names(hot, FeedIndexDynamicItemViewCard0.class));

        MovieItemCardImpl first = (MovieItemCardImpl) cardAt(tab, list, 1);
        assertEquals("Moonlit Vows", ((TextView) first.findViewById(R.id.y0)).getText().toString());
        // Bringing the last card into view sets off the request for page 2 of type 42.
        cardAt(tab, list, 8);
        TestServer.waitFor(() -> TestServer.requests().stream().anyMatch(r -> r.startsWith("GET /api/v3/drama/list?")
                && r.contains("typeId1=42") && r.contains("page=2")));
        // Page 2 adds no cards, so the count stays at the header plus eight.
        assertEquals(9, list.getAdapter().getItemCount());

        ShadowActivity shadow = shadowOf(tab);
        while (shadow.getNextStartedActivity() != null) {
            // the first launch opens the first banner drama; not this test's tap
        }
        MovieItemCardImpl last = (MovieItemCardImpl) cardAt(tab, list, 8);
        assertEquals("Hidden Heartbeat", ((TextView) last.findViewById(R.id.y0)).getText().toString());
        last.performClick();
        Intent opened = shadow.getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ActivityDetailPlayer.class.getName(), opened.getComponent().getClassName());
        // The tapped card opens the player for drama 8.
        assertEquals(8, opened.getIntExtra("movieId", -1));
    }

    @Test
    public void aFailedFirstLoadShowsTheErrorViewWhoseRetryLoadsTheGrid() {
        TestServer.pointAppAtServer();
        String domain = ApiDnsManager.dataDomain;
        // Port 1 on the loopback address refuses connections, so the first data load fails. The
        // static value is restored in finally for later tests.
        ApiDnsManager.dataDomain = "http://127.0.0.1:1/";
        try {
            ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
            FragmentIndex home = (FragmentIndex) tab.getSupportFragmentManager().findFragmentByTag("f2");
            StatefulLayout states = home.requireView().findViewById(R.id.L);
            TestServer.waitFor(() -> states.getState() == AbsStatefulLayout.State.ERROR);
            View retry = states.findViewById(R.id.tv_error_action);
            assertTrue(retry.isShown());

            ApiDnsManager.dataDomain = domain;
            retry.performClick();
            // The retry switches to loading on the click itself, before any reply arrives.
            assertEquals(AbsStatefulLayout.State.LOADING, states.getState());
            RecyclerView list = home.requireView().findViewById(R.id.T);
            TestServer.waitFor(() -> states.getState() == AbsStatefulLayout.State.CONTENT);
            assertEquals(9, list.getAdapter().getItemCount());
            assertTrue(list.isShown());
        } finally {
            ApiDnsManager.dataDomain = domain;
        }
    }

    @Test
    public void aBannerHiddenForWantOfItsConfigShowsOnARefreshThatFindsIt() {
        TestServer.pointAppAtServer();
        // As on a first start whose config has not arrived yet: no carousel entry.
        List<GlobalConfigModel.ConfigListBean> carousel = new ArrayList<>();
        // Each removed carousel entry is stashed. add returns true, so stashing never changes
        // which entries are removed.
        GlobalConfigModel.getInstance().configList.removeIf(e -> "config.index.carousel".equals(e.getKeyName()) && carousel.add(e));
        try {
            ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
            FragmentIndex home = (FragmentIndex) tab.getSupportFragmentManager().findFragmentByTag("f2");
            RecyclerView list = home.requireView().findViewById(R.id.T);
            TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
            View banner = home.getMHeadView().findViewById(R.id.layout_banner);
            assertEquals(View.GONE, banner.getVisibility());

            GlobalConfigModel.getInstance().configList.addAll(carousel);
            // Emptying the stash after restoring it keeps the finally block from adding the
            // entries a second time.
            carousel.clear();
            // The refresh reads the config again, and with the entry back the banner must now
            // show.
            home.onRefresh();
            TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
            layout(tab);
            assertEquals(View.VISIBLE, banner.getVisibility());
            assertTrue(texts(banner).toString(), texts(banner).contains("Moonlit Vows"));
        } finally {
            // Puts back entries still stashed if the test failed early. It adds nothing when they
            // were already restored.
            GlobalConfigModel.getInstance().configList.addAll(carousel);
        }
    }

    @Test
    public void theGridTakesANewListAndACardBoundWithoutADramaIgnoresATap() {
        TestServer.pointAppAtServer();
        ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
        FragmentIndex home = (FragmentIndex) tab.getSupportFragmentManager().findFragmentByTag("f2");
        RecyclerView list = home.requireView().findViewById(R.id.T);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("Moonlit Vows", ((TextView) cardAt(tab, list, 1).findViewById(R.id.y0)).getText().toString());

        // The header, then the two dramas of the new list.
        ((RecyclerAdapter) list.getAdapter()).setData(home.parseData(
                "{\"data\":{\"list\":[{\"id\":6,\"name\":\"Campus Echo\"},{\"id\":7,\"name\":\"Desert Blade\"}]}}"));
        layout(tab);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Campus Echo", ((TextView) cardAt(tab, list, 1).findViewById(R.id.y0)).getText().toString());
        assertEquals("Desert Blade", ((TextView) cardAt(tab, list, 2).findViewById(R.id.y0)).getText().toString());

        // A reply whose list holds a null entry gives a card with no drama.
        List<CardItemData> items = home.parseData("{\"data\":{\"list\":[null]}}");
        // Builds a card through the fragment's own factory for the item's view type, then binds
        // the item that has no drama.
        MovieItemCardImpl empty = (MovieItemCardImpl) home.getCardFactory().createCardItemView(tab, items.get(0).viewType);
        empty.bindData(items.get(0));
        ShadowActivity shadow = shadowOf(tab);
        while (shadow.getNextStartedActivity() != null) {
            // the first launch opens the first banner drama; not this test's tap
        }
        empty.performClick();
        // Tapping a card with no drama starts no activity.
        assertEquals(null, shadow.getNextStartedActivity());
    }

    /** A large screen lays every topic out as a grid, whatever its style. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h1000dp")
    public void onALargeScreenAScrollStyleTopicLoadsIntoItsGrid() {
        TestServer.pointAppAtServer();
        List<GlobalConfigModel.ConfigListBean> topics = new ArrayList<>();
        // Stashes the real topics entry and puts in a single style-3 topic for ids 6 and 7.
        GlobalConfigModel.getInstance().configList.removeIf(e -> "config.index.topics".equals(e.getKeyName()) && topics.add(e));
        JsonObject entry = new JsonObject();
        entry.addProperty("keyName", "config.index.topics");
        entry.addProperty("keyValue", "{\"topicList\":[{\"name\":\"Rising\",\"list\":\"6,7\",\"style\":3,\"maxLines\":1}]}");
        GlobalConfigModel.getInstance().configList.add(new Gson().fromJson(entry, GlobalConfigModel.ConfigListBean.class));
        try {
            ActivityTab tab = Robolectric.buildActivity(ActivityTab.class).setup().get();
            FragmentIndex home = (FragmentIndex) tab.getSupportFragmentManager().findFragmentByTag("f2");
            TestServer.waitFor(() -> sections(home).size() == 1);
            assertEquals(Arrays.asList("Rising", "Campus Echo", "Desert Blade"),
                    names(sections(home).get(0), FeedIndexDynamicItemViewCard0.class));
        } finally {
            // Removes the test entry before putting back the stashed ones, so exactly the original
            // entries remain.
            GlobalConfigModel.getInstance().configList.removeIf(e -> "config.index.topics".equals(e.getKeyName()));
            GlobalConfigModel.getInstance().configList.addAll(topics);
        }
    }

    private static View cardAt(ActivityTab tab, RecyclerView list, int position) {
        // Scrolls the position into view, then lays out so the recycler binds it. The assert fails
        // if no holder exists at that position.
        list.scrollToPosition(position);
        layout(tab);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no view at " + position, holder);
        return holder.itemView;
    }

    private static List<FeedIndexDynamicCardImpl> sections(FragmentIndex home) {
        List<FeedIndexDynamicCardImpl> found = new ArrayList<>();
        collect(home.getMHeadView().findViewById(R.id.layout_topics), FeedIndexDynamicCardImpl.class, found);
        // Keeps only visible sections, so topics hidden for having no content are not counted.
        found.removeIf(section -> section.getVisibility() != View.VISIBLE);
        return found;
    }

    /**
     * The section's title, then the names on its cards of the given type.
     */
    private static List<String> names(FeedIndexDynamicCardImpl section, Class<? extends View> cardType) {
        List<String> names = new ArrayList<>();
        // The section title comes first, so a caller's expected list begins with the title.
        names.add(((TextView) section.findViewById(R.id.J0)).getText().toString());
        List<View> cards = new ArrayList<>();
        collect(section, cardType, cards);
        for (View card : cards) {
            names.add(((TextView) card.findViewById(R.id.y0)).getText().toString());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, Class<T> type, List<? super T> out) {
        // Matches the exact class, not subclasses, and does not search inside a match for further
        // matches.
        if (view.getClass() == type) {
            out.add((T) view);
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Skips a view that is not VISIBLE, together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are collected.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void layout(ActivityTab tab) {
        // Measures and lays out the window at 1080x1920 so scrolled positions get view holders and
        // clicks and visibility checks see real bounds.
        View root = tab.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }
}
