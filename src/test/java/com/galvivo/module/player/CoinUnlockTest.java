/*
 * Checks how the detail player treats a charged episode depending on the coin balance the test
 * server holds. The balance is first brought below the price, so opening the episode must launch
 * the pay screen and show no dialog. A coin pack then raises it, and opening again must show the
 * confirm dialog, whose confirm spends 30 coins and plays the episode. refreshBalance pulls the
 * server balance into the app after each change.
 */
package com.galvivo.module.player;

import static com.galvivo.module.player.PlayerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.galvivo.card.SnapMovieVideoCardImpl;
import com.galvivo.db.service.KeyValueCacheService;
import com.galvivo.net.api.CommApiService;
import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.module.personal.Screens;
import com.galvivo.pay.ActivityPay;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.testing.TestServer;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommonVipControl;
import com.galvivo.video.R;
import com.galvivo.views.SampleDialog;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Coins spent on the charged fifth episode of drama 1 (seed.json) in the detail player. */
@RunWith(RobolectricTestRunner.class)
public class CoinUnlockTest {
    private static final String UNLOCKED = "purchase_1_5";

    /**
     * Running both before and after means a key left by an earlier or failed run cannot make the
     * episode open already unlocked.
     */
    @Before
    @After
    public void relock() {
        // The unlock record outlives the test in the app's database.
        KeyValueCacheService.remove(UNLOCKED);
    }

    /** Opens the charged episode and waits until its page holds the player. */
    private static ActivityDetailPlayer openChargedEpisode() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityDetailPlayer.start(app, 1, TestServer.baseUrl() + "static/video/1_5.mp4");
        // The detail screen is launched from the application, so its intent comes off the
        // application's queue; consuming it here leaves any later launch, such as the pay screen,
        // next in line.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityDetailPlayer detail = Robolectric.buildActivity(ActivityDetailPlayer.class, intent).setup().get();
        RecyclerView pager = detail.findViewById(R.id.T);
        // Position 4 is the fifth episode; the wait ends only once that card is laid out and the
        // player sits inside it, so the checks after this call see the charged page in place.
        runUntil(() -> pager.getLayoutManager().findViewByPosition(4) != null
                && first(detail.getWindow().getDecorView(), HiveVideoPlayer.class) != null
                && first(detail.getWindow().getDecorView(), HiveVideoPlayer.class).getParent()
                == ((SnapMovieVideoCardImpl) pager.getLayoutManager().findViewByPosition(4)).findViewById(R.id.L0));
        return detail;
    }

    /** The server's balance, read into the signed-in user as the app does after a charge. */
    private static void refreshBalance(long expected) {
        UserProvider.getInstance().updateUserInfo(null);
        // The wait compares getUserLevel with the expected server balance, so it ends only once
        // the update has reached the app.
        TestServer.waitFor(() -> CommonVipControl.INSTANCE.getUserLevel() == expected);
    }

    @Test
    public void tooFewCoinsOpenThePayScreenEnoughUnlockTheEpisodeAndLowerTheBalance() {
        // A new guest has 100 coins; an episode costs config.points.consume's blogPoints, 30.
        Screens.freshStart();
        Application app = RuntimeEnvironment.getApplication();
        // Starting from 100 and expected to end at 10, the three calls leave less than the 30 the
        // episode costs.
        for (int i = 0; i < 3; i++) {
            CommApiService.getDataApi().consumePoint(3).blockingFirst();
        }
        refreshBalance(10);
        openChargedEpisode();
        assertEquals(ActivityPay.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());

        // A coin pack credited on the server (seed.json: 500 coins).
        CommApiService.getDataApi().chargePoint().blockingFirst();
        // The 10 left plus the 500-coin pack gives 510, the figure the dialog must state along
        // with the cost of 30.
        refreshBalance(510);
        ActivityDetailPlayer detail = openChargedEpisode();
        SampleDialog dialog = (SampleDialog) ShadowDialog.getLatestDialog();
        assertEquals("您目前账户剩余金币510个，将消耗30个金币", dialog.viewHolder.messageView.getText().toString());
        dialog.viewHolder.confirmView.performClick();
        HiveVideoPlayer player = first(detail.getWindow().getDecorView(), HiveVideoPlayer.class);
        // 510 minus the 30 spent gives 480; the wait also requires the fifth episode to be
        // actually playing, state 3.
        runUntil(() -> CommonVipControl.INSTANCE.getUserLevel() == 480 && state(player) == 3
                && source(player).equals(TestServer.baseUrl() + "static/video/1_5.mp4"));
        // This time nothing further was launched, so no pay screen opened.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
