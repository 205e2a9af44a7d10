/*
 * Each test builds ActivityTab through a Robolectric controller against the TestServer that setUp
 * points the app at. It then acts through views, key events, EventBus posts or the launch intent,
 * and uses TestServer.waitFor wherever the outcome arrives asynchronously.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galvivo.module.ActivityDetailPlayer;
import com.galvivo.module.index.FragmentIndex;
import com.galvivo.module.personal.FragmentPersonal;
import com.galvivo.net.data.ConfigIndexCarousel;
import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.testing.TestServer;
import com.galvivo.user.UserProvider;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.SPConst;
import com.galvivo.utils.global.SPTools;
import com.galvivo.video.R;
import com.galvivo.views.SampleDialog;
import com.galvivo.views.TipsDialog;
import com.arialyy.aria.core.Aria;
import com.galvivo.views.TabButtonLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityTabTest {

    @Before
    public void setUp() {
        TestServer.pointAppAtServer();
    }

    /**
     * Finds a tab button by view tag rather than position, so reordering the tabs keeps the tests
     * valid. A missing tag fails with AssertionError.
     */
    private static TabButtonLayout tab(ActivityTab activity, String tag) {
        ViewGroup tabs = activity.findViewById(R.id.layout_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tag.equals(tabs.getChildAt(i).getTag())) {
                return (TabButtonLayout) tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + tag);
    }

    @Test
    public void showsTheDefaultTabAndSwitchesFragmentsOnTapAndAfterRecreation() {
        ActivityController<ActivityTab> controller = Robolectric.buildActivity(ActivityTab.class).setup();
        ActivityTab activity = controller.get();
        // The tab tagged f2 starts selected, and its fragment carries the same tag, which the
        // lookups below rely on.
        assertTrue(tab(activity, "f2").isSelected());
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("f2");
        assertTrue(home instanceof FragmentIndex && home.isVisible());

        tab(activity, "f1").performClick();
        // The new fragment is looked up only after waitFor sees it, so the switch need not be
        // synchronous.
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f1") != null);
        Fragment personal = activity.getSupportFragmentManager().findFragmentByTag("f1");
        assertTrue(personal instanceof FragmentPersonal && personal.isVisible());
        // Switching hides the previous fragment instead of removing it, so its instance stays in
        // the manager.
        assertTrue(home.isHidden());
        assertTrue(tab(activity, "f1").isSelected());
        assertFalse(tab(activity, "f2").isSelected());

        controller.recreate();
        TestServer.waitFor(() -> true);
        ActivityTab recreated = controller.get();
        // Counting by tag checks that recreation did not add a second f2 fragment; afterwards f2
        // must be the one shown.
        long homes = recreated.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "f2".equals(f.getTag())).count();
        assertEquals(1, homes);
        assertTrue(recreated.getSupportFragmentManager().findFragmentByTag("f2").isVisible());
    }

    @Test
    public void backTakesTwoPressesAndAShowingTipsDialogSwallowsIt() {
        ActivityTab activity = Robolectric.buildActivity(ActivityTab.class).setup().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // While a TipsDialog is showing, back must be consumed (true) with no exit toast.
        TipsDialog tips = new TipsDialog(activity, "tip");
        tips.show();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertNull(ShadowToast.getTextOfLatestToast());
        tips.dismiss();

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The first back press only shows press_again_exit; the second finishes the activity.
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingAfterTheFollowTabWasOpenedClosesCleanly() {
        ActivityController<ActivityTab> controller = Robolectric.buildActivity(ActivityTab.class).setup();
        ActivityTab activity = controller.get();
        // Opening f4 first checks that the double back press and the pause, stop and destroy
        // sequence finish without an exception.
        tab(activity, "f4").performClick();
        TestServer.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("f4") != null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void firstRunOpensThePlayerForTheFirstBannerItemOnce() {
        // With video_first_in set true, the first activity must start ActivityDetailPlayer with
        // movieId equal to the first carousel item's id, parsed as an int.
        SPTools.getInstance().putBoolean("video_first_in", true);
        ActivityTab first = Robolectric.buildActivity(ActivityTab.class).setup().get();
        Intent player = startedPlayer(first);
        assertEquals(Integer.parseInt(ConfigIndexCarousel.load().getList().get(0).getId()), player.getIntExtra("movieId", -1));

        // A second activity starts no player, so the launch happens once across the two.
        ActivityTab second = Robolectric.buildActivity(ActivityTab.class).setup().get();
        assertNull(startedPlayer(second));
    }

    private static Intent startedPlayer(ActivityTab activity) {
        // Drains the started-activity queue in order, skipping other launches. Returns the first
        // player intent, or null when none was started.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (ActivityDetailPlayer.class.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void userEventsKeepTheInviteCodeAndA401SignsInAgainAsTheSameUser() {
        Robolectric.buildActivity(ActivityTab.class).setup();
        // Waits for setup to store a non-empty invite code, so the UserEvent below has a value to
        // clear.
        TestServer.waitFor(() -> !DefaultSPTools.getInstance().getString(SPConst.inviteCode, "").isEmpty());

        // No wait comes before the assertion, so posting this UserEvent must clear the invite code
        // synchronously.
        EventBus.getDefault().post(new UserEvent(3));
        assertEquals("", DefaultSPTools.getInstance().getString(SPConst.inviteCode, ""));

        long userId = UserProvider.getInstance().read().getUser().getUserId();
        String token = UserProvider.getInstance().getToken();
        // A 401 NetExceptionEvent must lead to a new token for the same user id; the old token was
        // captured above to detect the change.
        EventBus.getDefault().post(new NetExceptionEvent(401));
        TestServer.waitFor(() -> !token.equals(UserProvider.getInstance().getToken()));
        assertEquals(userId, UserProvider.getInstance().read().getUser().getUserId());
    }

    @Test
    public void aDownloadLinkOffWifiAsksBeforeDownloading() {
        String url = TestServer.baseUrl() + "static/apk/update.apk";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hive://shortvideo.app?downloadUrl=" + Uri.encode(url)))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The link finds the app's main screen, as a browser's would.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // Checks that the manifest routes this browsable view intent to ActivityTab before
        // launching with it.
        assertEquals(ActivityTab.class.getName(), target.activityInfo.name);
        ActivityTab activity = Robolectric.buildActivity(ActivityTab.class, intent).setup().get();
        // The intent alone must show a SampleDialog and start no download.
        SampleDialog dialog = (SampleDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(Aria.download(activity).getFirstDownloadEntity(url));

        // Granted before confirming, so the download started by the confirm button has internet
        // and storage permissions.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog.viewHolder.confirmView.performClick();
        assertFalse(dialog.isShowing());
        // Confirming dismisses the dialog and must eventually register a download entity for the
        // same url.
        TestServer.waitFor(() -> Aria.download(activity).getFirstDownloadEntity(url) != null);
    }
}
