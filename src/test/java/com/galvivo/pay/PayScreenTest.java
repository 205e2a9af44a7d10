/*
 * Drives the pay screen (ActivityPay) under Robolectric against BillingStandIn and the test
 * server. openPayScreen starts the screen the way the app does and builds it from the captured
 * intent. The tests then poll with waitFor until products or errors render. The helpers lay the
 * window out at a fixed 1080x4000, collect the visible texts, and find views of a type by
 * depth-first search. openPayScreen, texts and find are package-visible because PurchaseTest
 * reuses them.
 */
package com.galvivo.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingStandIn;
import com.galvivo.pay.google.views.GGProductInAppView;
import com.galvivo.pay.google.views.GGProductSubsBaseItemView;
import com.galvivo.pay.google.views.GGProductSubsView;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The pay screen as the app opens it, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class PayScreenTest {

    @Before
    public void setUp() {
        // Billing state is cleared first, so product details only exist when a test calls
        // PlayProducts.giveDetails, and no earlier test's purchases or flows leak in.
        BillingStandIn.reset();
        TestServer.pointAppAtServer();
    }

    static ActivityPay openPayScreen() {
        // start() only fires an intent; the intent is taken from the shadow application, checked
        // for its target, and used to build the activity so its extras reach onCreate.
        ActivityPay.start(RuntimeEnvironment.getApplication());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ActivityPay.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityPay.class, intent).setup().get();
    }

    @Test
    public void withoutProductDetailsShowsTheErrorAndRetryLoadsTheProducts() throws Exception {
        ActivityPay pay = openPayScreen();
        // With no product details registered the billing query fails, so the error state with its
        // retry action is expected.
        TestServer.waitFor(() -> isShown(pay, R.id.tv_error_action));
        assertEquals(pay.getString(R.string.gg_billing_query_failed),
                ((TextView) pay.findViewById(R.id.tv_error_message)).getText().toString());
        TextView retry = pay.findViewById(R.id.tv_error_action);
        assertEquals(pay.getString(R.string.retry), retry.getText().toString());

        // Details are given before the click so the retried query succeeds; $0.99 is gold_good_1's
        // 990000 micros.
        PlayProducts.giveDetails();
        retry.performClick();
        TestServer.waitFor(() -> isShown(pay, R.id.rv_products) && texts(pay).contains("$0.99"));
    }

    @Test
    public void listsTheProductsPicksOneAndPaysForTheChosenPlan() throws Exception {
        PlayProducts.giveDetails();
        ActivityPay pay = openPayScreen();
        TestServer.waitFor(() -> isShown(pay, R.id.rv_products) && texts(pay).contains("$0.99"));

        // In-app products grouped by category (coins, lifetime), then the subscription card with
        // its three plans; no row holds a player.
        assertEquals(2, find(pay.getWindow().getDecorView(), GGProductInAppView.class).size());
        // One subscription card holds all three plans of subs_video_1.
        assertEquals(1, find(pay.getWindow().getDecorView(), GGProductSubsView.class).size());
        assertEquals(0, find(pay.getWindow().getDecorView(), HiveVideoPlayer.class).size());
        List<String> texts = texts(pay);
        // Plan prices come from PlayProducts' micros: 4990000 shows as $4.99, 12990000 as $12.99,
        // 39990000 as $39.99; life_good_1's 159000000 shows as $159.0.
        assertTrue(texts.toString(), texts.containsAll(List.of("购买金币", "购买会员方案", "购买终身会员", "$159.0",
                "按月订阅", "按每个月订阅", "$4.99", "按季度季度订阅", "$12.99", "按年订阅", "$39.99")));
        // The first product is picked by default, with its price by the pay button.
        TextView price = pay.findViewById(R.id.tv_price);
        assertEquals("$0.99", price.getText().toString());

        // The loop keeps the last plan whose visible texts include the quarterly label, and
        // exactly one plan is expected to match.
        GGProductSubsBaseItemView quarterly = null;
        for (GGProductSubsBaseItemView plan : find(pay.getWindow().getDecorView(), GGProductSubsBaseItemView.class)) {
            if (texts(plan).contains("按季度季度订阅")) {
                quarterly = plan;
            }
        }
        quarterly.performClick();
        TestServer.waitFor(() -> price.getText().toString().equals("$12.99"));
        pay.findViewById(R.id.btn_pay).performClick();
        // The pay click launches the billing flow asynchronously, so the test waits until
        // BillingStandIn has recorded one.
        TestServer.waitFor(() -> !BillingStandIn.launchedFlows().isEmpty());
        // The entry is productId/offer token; plan(2, ...) in PlayProducts gives the quarterly
        // plan the token token-base-2, so this proves the chosen plan's offer is paid, not the
        // first one.
        assertEquals(Collections.singletonList("subs_video_1/token-base-2"), BillingStandIn.launchedFlows());
    }

    /**
     * Lays the window out before the lookup so the check sees the current tree; an id missing from
     * the window counts as not shown.
     */
    private static boolean isShown(Activity activity, int id) {
        layout(activity);
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    /**
     * Exact specs at a fixed size. The 4000 height lets a RecyclerView lay out every row at once,
     * not only those that fit a phone screen.
     */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
    }

    /**
     * Idling the main looper between two layout passes lets work posted by the first pass run, and
     * the second pass then measures what that work added.
     */
    static List<String> texts(Activity activity) {
        layout(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(activity);
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * Only TextViews that are currently shown are kept, in tree order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        for (TextView text : find(view, TextView.class)) {
            if (text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /**
     * Pre-order depth-first search that includes the starting view itself, so results come in
     * layout-tree order.
     */
    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
