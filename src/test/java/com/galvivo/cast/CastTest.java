/*
 * Drives a full player activity against the local test server until it has played five seconds,
 * then taps the cast button and reads the DlnaRenderer held by the cast provider: its URI, play
 * state and position, and then whether the player's DLNA seek bar follows a seek made on the TV
 * side. It then opens the cast screen that the click started, switches to the floating controls,
 * and drives pause, resume, touch-seek and stop through them, reading the renderer after each
 * step. The second test builds a list-style player in a bare activity and checks that a plain
 * video is cast once, with its own URL. Both tests wait through runUntil or TestServer.waitFor,
 * because playback, casting and provider registration finish on later looper turns.
 */
package com.galvivo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.galvivo.player.HivePlayerActivity;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.player.IPlayerController;
import com.galvivo.player.list_video.HiveSampleVideoPlayer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.ICastProvider;
import com.galvivo.testing.TestServer;
import com.wilbur.clingdemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubserver.DlnaRenderer;

/** Casting the playing video to the stand-in TV, from the player's cast button. */
@RunWith(RobolectricTestRunner.class)
public class CastTest {

    /**
     * Polls the condition, and between polls advances the paused main looper by 50 ms of simulated
     * time and sleeps 5 ms of real time so background threads can make progress. It fails after 15
     * s of wall-clock time, so a condition that never holds ends the test instead of hanging it.
     */
    private static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A depth-first, pre-order search that returns the first view of the given type, counting the
     * starting view itself, or null when the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void castButtonPlaysOnTheTvAndTheFloatingControlsPauseSeekAndStopIt() {
        TestServer.pointAppAtServer();
        // Reports overlay permission as granted before the floating controls are opened later in
        // the test.
        ShadowSettings.setCanDrawOverlays(true);
        // Builds the path correctly whether or not the base URL ends with a slash, so the video
        // URL matches the one the renderer reports later.
        String base = TestServer.baseUrl().endsWith("/") ? TestServer.baseUrl() : TestServer.baseUrl() + "/";
        String video = base + "static/video/101_1.mp4";
        // Gives a 60000 ms duration to the metadata retriever, keyed by this exact URL. The
        // touch-seek later depends on it, because a tap at a quarter of the bar must land at 15000
        // ms.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video, new HashMap<>()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        DlnaRenderer tv = tv();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HivePlayerActivity.class).putExtra("playUrl", video);
        HivePlayerActivity activity = Robolectric.buildActivity(HivePlayerActivity.class, intent).setup().get();
        HiveVideoPlayer player = find(activity.getWindow().getDecorView(), HiveVideoPlayer.class);
        // Waits for five seconds of playback so the cast can be checked to continue from the
        // current position rather than from zero.
        runUntil(() -> player.getPlayerAdapter().getCurrentPlayProgress() >= 5000);

        View castButton = player.findViewById(com.galvivo.player.R.id.player_cast);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        assertEquals(video, tv.getUri());
        assertEquals(DlnaRenderer.PLAYING, tv.getState());
        assertTrue(String.valueOf(tv.getPosition()), tv.getPosition() >= 5000);
        assertTrue(player.isDlnaVisible());

        // the player's DLNA bar follows the TV
        tv.seek(40000);
        SeekBar bar = player.findViewById(com.galvivo.player.R.id.player_dlna_seek_bar);
        // Checks a range rather than an exact value, because the TV keeps playing between the seek
        // and the poll that sees the bar update.
        runUntil(() -> bar.getProgress() >= 40000 && bar.getProgress() < 45000);

        // Robolectric records activities that the click starts but does not launch them, so the
        // cast screen is built by hand from the recorded intent.
        Intent cast = shadowOf(activity).getNextStartedActivity();
        assertEquals(CastActivity.class.getName(), cast.getComponent().getClassName());
        CastActivity screen = Robolectric.buildActivity(CastActivity.class, cast).setup().get();
        screen.findViewById(R.id.cast_float).performClick();
        assertTrue(screen.isFinishing());

        // A non-null parent shows that the floating view was attached after the cast screen
        // finished.
        CastFloatView floating = CastFloatView.Companion.obtainInstance();
        assertTrue(floating.getParent() != null);
        assertEquals(View.VISIBLE, floating.findViewById(R.id.i).getVisibility());
        DLNACastProgress progress = floating.findViewById(R.id.l);
        runUntil(() -> progress.getVisibility() == View.VISIBLE);

        // The same view is clicked twice. The assertions expect the first click to pause the
        // renderer and the second to resume it.
        floating.findViewById(R.id.d).performClick();
        assertEquals(DlnaRenderer.PAUSED, tv.getState());
        floating.findViewById(R.id.d).performClick();
        assertEquals(DlnaRenderer.PLAYING, tv.getState());

        // Nothing lays out the floating view here, so it is measured and laid out by hand. The
        // progress bar then gets its own 400 px width, so a touch x maps to a known fraction.
        floating.measure(View.MeasureSpec.makeMeasureSpec(840, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        floating.layout(0, 0, 840, 480);
        progress.layout(0, 0, 400, 20);
        long t = SystemClock.uptimeMillis();
        // x is 100 of 400, a quarter. With the 60000 ms duration the seek should reach 15000 ms,
        // and the upper bound of 16000 allows for the TV advancing afterwards.
        float x = progress.getWidth() * 0.25f;
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        progress.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 1, 0));
        assertTrue(String.valueOf(tv.getPosition()), tv.getPosition() >= 15000 && tv.getPosition() < 16000);

        floating.findViewById(R.id.f).performClick();
        assertEquals(View.GONE, floating.findViewById(R.id.i).getVisibility());
        assertEquals(View.VISIBLE, floating.findViewById(R.id.j).getVisibility());
        floating.findViewById(R.id.g).performClick();
        assertEquals(View.VISIBLE, floating.findViewById(R.id.i).getVisibility());

        // After this last click the renderer must be stopped and the floating view removed from
        // its parent.
        floating.findViewById(R.id.b).performClick();
        assertEquals(DlnaRenderer.STOPPED, tv.getState());
        assertNull(floating.getParent());
    }

    @Test
    public void aVideoOpenedWithoutACastAddressIsCastOnceWithTheVideoItself() {
        TestServer.pointAppAtServer();
        String video = TestServer.baseUrl() + "static/video/102_1.mp4";
        DlnaRenderer tv = tv();

        // A bare activity hosts the list player directly, without HivePlayerActivity and without a
        // playUrl extra.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HiveSampleVideoPlayer player = new HiveSampleVideoPlayer(activity);
        activity.setContentView(player);
        player.setupController(IPlayerController.PlayerType.NORMAL);
        player.playWhenReady(video);
        runUntil(() -> player.getPlayerAdapter().getCurrentPlayProgress() >= 1000);

        player.findViewById(com.galvivo.player.R.id.player_cast).performClick();
        assertEquals(video, tv.getUri());
        // The started activity must carry the video URL as its url extra. The null on the second
        // read proves that only one activity was started.
        assertEquals(video, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The TV of the cast provider, which the app registers at the end of its background start work. */
    private static DlnaRenderer tv() {
        // Blocks until the provider is registered, then casts it to CastProvider to reach the
        // renderer it owns.
        TestServer.waitFor(() -> ComponentManager.getInstance().getProvider(ICastProvider.class) != null);
        return ((CastProvider) ComponentManager.getInstance().getProvider(ICastProvider.class)).getRenderer();
    }
}
