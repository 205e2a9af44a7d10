/*
 * Opens the personal tab, fragment f1 of ActivityTab, and checks what it shows for the signed-in
 * guest and where each row leads. openPersonalTab must run first in each test: it fills the
 * activity and page fields that the text and tap helpers read. tap clicks a view on the page and
 * returns the intent the activity started, which the tests match by component, hosted fragment or
 * extras.
 */
package com.galvivo.module.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.base.CommonFragmentActivity;
import com.galvivo.pay.ActivityPay;
import com.galvivo.setting.feedback.FragmentFeedbackHost;
import com.galvivo.testing.TestServer;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.user.UserProvider;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.SPConst;
import com.galvivo.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal tab ("f1" of ActivityTab) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class FragmentPersonalTest {
    /**
     * Both fields are set by openPersonalTab and are null before it, so text and tap fail if
     * called first.
     */
    private ActivityTab activity;
    private View page;

    @Before
    public void setUp() {
        Screens.freshStart();
    }

    private void openPersonalTab() {
        activity = Robolectric.buildActivity(ActivityTab.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.layout_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("f1".equals(tabs.getChildAt(i).getTag())) {
                tabs.getChildAt(i).performClick();
            }
        }
        // Waits for the fragment's view as well, since page is taken from getView and is null
        // until the view exists.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f1") != null
                && activity.getSupportFragmentManager().findFragmentByTag("f1").getView() != null);
        page = activity.getSupportFragmentManager().findFragmentByTag("f1").getView();
        Screens.clearStarted(activity);
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        page.findViewById(id).performClick();
        return Screens.started(activity);
    }

    @Test
    public void showsTheSignedInUserAndEachRowOpensItsScreen() {
        openPersonalTab();
        String nickname = UserProvider.getInstance().getUser().getNickname();
        // The nickname loads asynchronously, so y0 is awaited before the rest is read.
        TestServer.waitFor(() -> text(R.id.y0).equals(nickname));
        assertTrue(nickname.startsWith("Guest"));
        // seed.json: a new user has level 1 ("Bronze", sign bonus 10) and 100 coins
        assertEquals("100", text(R.id.g0));
        assertEquals("Bronze", text(R.id.l0));
        // A0 shows the count with its unit and F0 the level's sign bonus with a plus sign.
        assertEquals("100次", text(R.id.A0));
        assertEquals("+10", text(R.id.F0));
        assertEquals("V7.6.26", text(R.id.K0));
        // The reply badge z0 stays hidden in this test.
        assertEquals(View.GONE, page.findViewById(R.id.z0).getVisibility());

        assertEquals(ActivityAccountManager.class.getName(), tap(R.id.O).getComponent().getClassName());
        assertEquals(FragmentFavorite.class.getName(), Screens.hostedFragment(tap(R.id.D)));
        assertEquals(FragmentRecord.class.getName(), Screens.hostedFragment(tap(R.id.I)));
        // Share opens a chooser; the shared text sits on the wrapped intent in EXTRA_INTENT and
        // must contain string a.
        Intent share = tap(R.id.H);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .contains(activity.getString(R.string.a)));
        Intent feedback = tap(R.id.E);
        assertEquals(CommonFragmentActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(FragmentFeedbackHost.class.getName(), Screens.hostedFragment(feedback));
        assertEquals(ActivityPay.class.getName(), tap(R.id.C0).getComponent().getClassName());
        // l0, the level text checked above, opens ActivityPay just as C0 does.
        assertEquals(ActivityPay.class.getName(), tap(R.id.l0).getComponent().getClassName());

        // Both agreement pages get the same ?name= query built from string a, appended to the test
        // server's base URL and the page path.
        String name = "?name=" + activity.getString(R.string.a);
        Intent privacy = tap(R.id.y);
        assertEquals(ActivityCommonWeb.class.getName(), privacy.getComponent().getClassName());
        assertEquals(TestServer.baseUrl() + "static/agreement_privacy.html" + name, privacy.getStringExtra("url"));
        assertEquals(TestServer.baseUrl() + "static/agreement_user.html" + name, tap(R.id.G).getStringExtra("url"));
    }

    @Test
    public void theReplyBadgeShowsWhenTheServerCountDiffersFromTheStoredOne() {
        // The server counts this new user's answered feedback as 0; 3 stored means they differ.
        DefaultSPTools.getInstance().putInt(SPConst.localMessageCount, 3);
        openPersonalTab();
        // The badge is awaited because the server count arrives after the page opens.
        TestServer.waitFor(() -> page.findViewById(R.id.z0).getVisibility() == View.VISIBLE);
    }

    @Test
    public void theNameAndAvatarOpenNothingWhenSignedOut() {
        openPersonalTab();
        // The user is cleared after the page has loaded, and onResume is called by hand so the
        // page updates; y0 then shows the signed-out text.
        UserProvider.getInstance().save(null);
        activity.getSupportFragmentManager().findFragmentByTag("f1").onResume();
        assertEquals("未登录", text(R.id.y0));
        page.findViewById(R.id.O).performClick();
        page.findViewById(R.id.D).performClick();
        TestServer.waitFor(() -> true);
        // Neither O nor D may start a screen while signed out.
        assertEquals(null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
