/*
 * Checks the daily sign flow from the personal tab's sign row: a signed-in user signs through the
 * server and gains the level bonus once per day, while a guest signs locally. Both tests open
 * ActivityTab, switch to the fragment tagged f1 with openPersonalTab, then tap row M to get the
 * DialogDailySign and its button k0. The tab's label G0 and coin count g0 are read before and
 * after, to see the result without reopening the tab.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.api.CommApiService;
import com.galvivo.testing.TestServer;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.CommonVipControl;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.SPConst;
import com.galvivo.video.R;
import com.galvivo.views.DialogDailySign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily sign dialog, from the personal tab's sign row. */
@RunWith(RobolectricTestRunner.class)
public class DialogDailySignTest {

    @Before
    public void setUp() {
        Screens.freshStart();
    }

    private static double serverPoints() {
        // Points come back as a double, hence the zero delta in the assertions that use this.
        return CommApiService.getDataApi().userInfo().blockingFirst().getData().getPointResult().getPoints();
    }

    private static void openPersonalTab(ActivityTab activity) {
        // Clicks the tab bar child tagged f1, then waits until the fragment manager holds a
        // fragment under that tag, since the lookups that follow read its views.
        ViewGroup tabs = activity.findViewById(R.id.layout_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("f1".equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
            }
        }
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f1") != null);
    }

    @Test
    public void signsOnTheServerOnceADayFromThePersonalTab() {
        ActivityTab activity = Robolectric.buildActivity(ActivityTab.class).setup().get();
        openPersonalTab(activity);
        TextView label = activity.findViewById(R.id.G0);
        TextView coins = activity.findViewById(R.id.g0);
        // Before signing, the label invites a sign and the count shows the starting 100 coins.
        assertEquals("签到领金币", label.getText().toString());
        assertEquals("100", coins.getText().toString());

        activity.findViewById(R.id.M).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogDailySign && dialog.isShowing());
        // The button reads the config's btnTxt (seed.json: "Sign in").
        assertEquals("Sign in", ((TextView) dialog.findViewById(R.id.k0)).getText().toString());
        dialog.findViewById(R.id.k0).performClick();
        // seed.json: a new user at level 1 has 100 coins and gets 10 a day.
        TestServer.waitFor(() -> "已签到".equals(label.getText().toString()));
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        // 100 starting coins plus the daily 10 give the 110 the server now reports.
        assertEquals(110, serverPoints(), 0);
        // The tab shows the credited coins without being opened again.
        TestServer.waitFor(() -> "110".equals(coins.getText().toString()));

        // A second tap the same day opens no new dialog: the latest dialog is still the first one,
        // a toast says the user has signed today, and the points stay at 110.
        activity.findViewById(R.id.M).performClick();
        TestServer.waitFor(() -> true);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertEquals("您今天已签到！", ShadowToast.getTextOfLatestToast());
        assertEquals(110, serverPoints(), 0);
    }

    @Test
    public void aGuestSignsLocallyAndYesterdaysSignDoesNotCountForToday() {
        ActivityTab activity = Robolectric.buildActivity(ActivityTab.class).setup().get();
        // A guest: signed out while the data host can't be reached, so no new sign-in succeeds.
        String dataDomain = ApiDnsManager.dataDomain;
        ApiDnsManager.dataDomain = "http://127.0.0.1:9/";
        try {
            // Clears the signed-in user so the screen works as a guest.
            UserProvider.getInstance().save(null);
            // A last check time exactly 24 hours back puts the last sign on a previous day, which
            // isCheckedToday must not count as today.
            DefaultSPTools.getInstance().putLong(SPConst.LAST_CHECK_TIME, System.currentTimeMillis() - 24L * 3600 * 1000);
            assertFalse(CommonVipControl.INSTANCE.isCheckedToday());
            openPersonalTab(activity);
            TextView coins = activity.findViewById(R.id.g0);
            // Expected coins after signing: what the tab shows plus the level bonus, e.g. a shown
            // 100 and a bonus of 10 give 110.
            int credited = Integer.parseInt(coins.getText().toString()) + CommonVipControl.INSTANCE.getUserLevelBonus();

            activity.findViewById(R.id.M).performClick();
            DialogDailySign dialog = (DialogDailySign) ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.k0).performClick();
            // Local signing completes without any wait: the dialog is already closed and today
            // counts as checked.
            assertFalse(dialog.isShowing());
            assertTrue(CommonVipControl.INSTANCE.isCheckedToday());
            assertEquals("已签到", ((TextView) activity.findViewById(R.id.G0)).getText().toString());
            assertEquals(String.valueOf(credited), coins.getText().toString());
            // With today checked, showIfNeeded reports that it showed nothing.
            assertFalse(DialogDailySign.showIfNeeded(activity));
        } finally {
            // Restored in finally so later code reaches the test server again even if an assertion
            // failed.
            ApiDnsManager.dataDomain = dataDomain;
        }
    }
}
