/*
 * Drives the URL player end to end under Robolectric. open() launches HivePlayerActivity through
 * the registered IPlayerProvider, takes the intent that launch recorded, builds the activity from
 * it and waits for the player to reach state 3 before any test goes on. The tests then work the
 * real views with clicks and synthetic touch events. They poll with runUntil, or wait with play,
 * until the player's state, position, window or settings show the effect. Small helpers read the
 * current position, find the highlighted menu row and replay a finger swipe.
 */
package com.galvivo.module.player;

import static com.galvivo.module.player.PlayerScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galvivo.player.HivePlayerActivity;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.IPlayerController;
import com.galvivo.player.R;
import com.galvivo.player.views.PlayerControllerImpl;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IPlayerProvider;
import com.galvivo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import tv.danmaku.ijk.views.IjkSettings;

/** The URL player with the full controller, its menu, gestures and float window. */
@RunWith(RobolectricTestRunner.class)
public class UrlPlayerTest {
    /**
     * Exact ARGB text colour that marks a menu row as chosen; highlighted() compares with ==, so
     * any other shade, however close, counts as not chosen.
     */
    private static final int HIGHLIGHT = 0xffea5927;

    /**
     * open() and the first test both build the URL here, so the source check compares the very
     * string the provider was given.
     */
    private static String url() {
        return TestServer.baseUrl() + "static/video/7_1.mp4";
    }

    /** Opens the player from a screen through the registered player provider (no app screen calls it yet). */
    private static HivePlayerActivity open() {
        TestServer.pointAppAtServer();
        // A bare Activity serves only as the caller that startActivity needs; Robolectric records
        // the launch instead of performing it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentManager.getInstance().getProvider(IPlayerProvider.class).startActivity(from, url());
        // The shadow hands back the recorded intent, and the assertion below fails if the provider
        // aimed at any other screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(HivePlayerActivity.class.getName(), intent.getComponent().getClassName());
        // Building the player activity from that same intent gives it whatever extras the provider
        // put in, the URL among them.
        HivePlayerActivity activity = Robolectric.buildActivity(HivePlayerActivity.class, intent).setup().get();
        // Every test starts only once the player reports state 3, the same state later steps wait
        // for again after a resume, a decoder change or a restore.
        runUntil(() -> state(player(activity)) == 3);
        return activity;
    }

    private static HiveVideoPlayer player(HivePlayerActivity activity) {
        return activity.findViewById(R.id.i0);
    }

    private static int position(HiveVideoPlayer player) {
        // Read from the player adapter and compared throughout against millisecond figures such as
        // the 20000 offset.
        return player.getPlayerAdapter().getCurrentPlayProgress();
    }

    private static boolean highlighted(View row) {
        // Only the colour of the row's e0 text view counts, so a row marked in some other way
        // reads as not chosen.
        return ((TextView) row.findViewById(R.id.e0)).getCurrentTextColor() == HIGHLIGHT;
    }

    /** The one highlighted row of a menu group, or -1. */
    private static int chosen(LinearLayout group) {
        int found = -1;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (highlighted(group.getChildAt(i))) {
                // Fails at a second highlighted row, so a pick that leaves the old mark in place
                // is caught here and not hidden by returning the first match.
                assertEquals("two rows highlighted", -1, found);
                found = i;
            }
        }
        return found;
    }

    /** A finger moved from (x0, y0) to (x1, y1) in small steps, then lifted. */
    private static void swipe(View view, float x0, float y0, float x1, float y1) {
        // All events share the down time t and carry event times 20 ms apart. Move i sits i/10 of
        // the way, e.g. from x 100 to 600 the moves land at 150, 200 … 600.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            // The 20 ms wait between moves matches the spacing of the event times.
            play(20);
        }
        // The lift comes 40 ms after the last move; the 50 ms afterwards gives the player time to
        // act on it.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x1, y1, 0));
        play(50);
    }

    @Test
    public void playsTheUrlPausesResumesSeeksAndTheMenuAppliesTheChosenRow() {
        HivePlayerActivity activity = open();
        HiveVideoPlayer player = player(activity);
        assertEquals(url(), source(player));
        assertTrue(player.getController() instanceof PlayerControllerImpl);
        assertEquals(IPlayerController.PlayerType.NORMAL, player.getController().getControllerType());

        // Play/pause: paused shows the play icon, a second tap plays on from where it stopped.
        View playButton = activity.findViewById(R.id.player_play);
        // The first click pauses, and the wait needs both state 4 and the centre play icon shown.
        playButton.performClick();
        View centerPlay = activity.findViewById(R.id.player_center_play);
        runUntil(() -> state(player) == 4 && centerPlay.getVisibility() == View.VISIBLE);
        // The position taken once paused must not change over play(3000), which proves playback
        // really stopped and the icon did not merely change.
        int pausedAt = position(player);
        play(3000);
        assertEquals(pausedAt, position(player));
        playButton.performClick();
        runUntil(() -> state(player) == 3 && centerPlay.getVisibility() == View.GONE);
        // >= rather than ==, since resumed playback may already have moved on.
        assertTrue(position(player) >= pausedAt);

        // Dragging the seek bar far along seeks to the bar's point of the 60 s video.
        SeekBar bar = activity.findViewById(R.id.player_seek_bar);
        drag(bar, 0.75f);
        // Progress times 60 gives milliseconds of the 60 s video, e.g. progress 750 → 45000 ms,
        // inside the accepted 40000–55000 window.
        int target = bar.getProgress() * 60;
        assertTrue(String.valueOf(target), target > 40000 && target < 55000);
        // The seek counts once the position reaches 200 ms short of the target, and it must still
        // be under target + 1500, so a seek that lands far off fails.
        runUntil(() -> position(player) >= target - 200);
        assertTrue(position(player) + " for " + target, position(player) < target + 1500);

        // The menu opens with 1x speed and the current decoder marked; each pick marks only its
        // row and takes effect at once.
        activity.findViewById(R.id.player_menu).performClick();
        play(500);
        // menuView is read straight from the viewHolder field, not looked up by id under the
        // activity.
        View menu = player.viewHolder.menuView;
        assertEquals(View.VISIBLE, menu.getVisibility());
        LinearLayout aspect = menu.findViewById(R.id.B);
        LinearLayout speed = menu.findViewById(R.id.C);
        LinearLayout decoder = menu.findViewById(R.id.z);
        // Row counts fix the menu layout. At open, aspect row 0 and speed row 2 are marked; the
        // decoder mark depends on the current setting, so it only has to exist.
        assertEquals(5, aspect.getChildCount());
        assertEquals(6, speed.getChildCount());
        assertEquals(3, decoder.getChildCount());
        assertEquals(0, chosen(aspect));
        assertEquals(2, chosen(speed));
        int decoderRow = chosen(decoder);
        assertTrue(decoderRow >= 0);

        // Row 4 turns 2000 ms of play() into 2900–3100 ms of video, i.e. 1.5x: 2000 × 1.5 = 3000,
        // with 100 ms either side.
        speed.getChildAt(4).performClick();
        assertEquals(4, chosen(speed));
        int before = position(player);
        play(2000);
        int moved = position(player) - before;
        assertTrue(String.valueOf(moved), moved >= 2900 && moved <= 3100);

        aspect.getChildAt(2).performClick();
        assertEquals(2, chosen(aspect));

        // Picks a row other than the current one: current row 0 or 1 → row 2, current row 2 → row
        // 1.
        int other = decoderRow == 2 ? 1 : 2;
        // Maps a decoder row index to the value IjkSettings.mPlayer takes, e.g. row 2 stores 1.
        int[] codes = {0, 2, 1};
        // IjkSettings is one shared instance, so its value is saved here and put back in finally,
        // even when an assertion fails.
        int original = IjkSettings.getInstance().mPlayer;
        try {
            decoder.getChildAt(other).performClick();
            assertEquals(other, chosen(decoder));
            assertEquals(codes[other], IjkSettings.getInstance().mPlayer);
            // The player must come back to state 3 after the decoder change before the test moves
            // on.
            runUntil(() -> state(player) == 3);
        } finally {
            IjkSettings.getInstance().mPlayer = original;
        }

        // After 1000 ms the menu only has to be not visible, so both GONE and INVISIBLE pass.
        menu.findViewById(R.id.p).performClick();
        play(1000);
        assertNotEquals(View.VISIBLE, menu.getVisibility());
    }

    @Test
    public void playingAnotherVideoAtAnOffsetStartsThatVideoThere() {
        HivePlayerActivity activity = open();
        HiveVideoPlayer player = player(activity);
        // A different file is started at 20000 ms; the check allows up to 2000 ms past that for
        // loading and the 500 ms of play().
        player.getPlayer().safePlayAt(TestServer.baseUrl() + "static/video/7_2.mp4", 20000);
        runUntil(() -> state(player) == 3);
        play(500);
        assertTrue(String.valueOf(position(player)), position(player) >= 20000 && position(player) < 22000);
    }

    @Test
    public void swipesSetBrightnessOnTheLeftVolumeOnTheRightAndSeekAcross() {
        HivePlayerActivity activity = open();
        HiveVideoPlayer player = player(activity);
        // Gestures go to the controller view itself, whose measured size fixes the left/right
        // halves and the swipe lengths.
        View controller = (View) player.getController();
        int w = controller.getWidth();
        int h = controller.getHeight();
        // A zero size would put every swipe at x 0 and make the left/right split meaningless.
        assertTrue(w > 0 && h > 0);

        // Up on the left half: the window gets brighter than the level it started at.
        float brightnessBefore = activity.getWindow().getAttributes().screenBrightness;
        // Upward swipe at 20% of the width, from 80% to 20% of the height.
        swipe(controller, w * 0.2f, h * 0.8f, w * 0.2f, h * 0.2f);
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        assertTrue(brightness + " after " + brightnessBefore, brightness > 0 && brightness > brightnessBefore);

        // Up on the right half: the music stream gets louder.
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume is first set to 1 so that a rise is both possible and visible.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        swipe(controller, w * 0.8f, h * 0.8f, w * 0.8f, h * 0.2f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 1);
        // Brightness unchanged within 0.001 shows the right-half swipe changed only the volume.
        assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 0.001f);

        // Across to the right: on lift the video jumps forward, not before.
        int before = position(player);
        // Horizontal swipe across 60% of the width at mid height; a jump of more than 5000 ms
        // shows the seek was applied.
        swipe(controller, w * 0.2f, h * 0.5f, w * 0.8f, h * 0.5f);
        runUntil(() -> position(player) - before > 5000);
    }

    @Test
    public void theFloatWindowCarriesThePlayerDragsRestoresAndCloses() {
        HivePlayerActivity activity = open();
        HiveVideoPlayer player = player(activity);
        // The overlay permission is granted through Robolectric's Settings shadow before the float
        // button is used.
        ShadowSettings.setCanDrawOverlays(true);
        ViewGroup host = (ViewGroup) player.getParent();
        View floatButton = activity.findViewById(R.id.player_float);
        assertEquals(View.VISIBLE, floatButton.getVisibility());

        // Float: the player moves into an overlay window with the float controller and plays on.
        floatButton.performClick();
        play(500);
        assertEquals(IPlayerController.PlayerType.FLOAT, player.getController().getControllerType());
        // The player's root view must now be the overlay window's root and not the activity's
        // decor view.
        View window = player.getRootView();
        assertNotEquals(activity.getWindow().getDecorView(), window);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        runUntil(() -> state(player) == 3);

        // Dragging the float controller moves the window by the finger's travel.
        int x = params.x;
        int y = params.y;
        View floatController = (View) player.getController();
        long t = SystemClock.uptimeMillis();
        floatController.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floatController.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        floatController.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 60, 40, 0));
        params = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(x + 50, params.x);
        assertEquals(y + 30, params.y);

        // Restore: back in its place with the full controller, still playing.
        floatController.findViewById(R.id.player_restore).performClick();
        play(500);
        // host was taken before floating, so this proves the player returns to the very same
        // parent.
        assertEquals(host, player.getParent());
        assertEquals(IPlayerController.PlayerType.NORMAL, player.getController().getControllerType());
        runUntil(() -> state(player) == 3);

        // Float again, then close: the overlay goes and the player screen finishes.
        activity.findViewById(R.id.player_float).performClick();
        play(500);
        assertEquals(IPlayerController.PlayerType.FLOAT, player.getController().getControllerType());
        ((View) player.getController()).findViewById(R.id.player_close).performClick();
        play(500);
        // Closing puts the player back in its host, finishes the activity and leaves float mode
        // off.
        assertEquals(host, player.getParent());
        assertTrue(activity.isFinishing());
        assertFalse(player.isFloatMode());
    }
}
