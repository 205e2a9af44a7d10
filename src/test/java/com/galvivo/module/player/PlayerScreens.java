/*
 * Helpers the player tests share. runUntil and play advance Robolectric's main looper so the app's
 * timers and playback callbacks fire, and all and first walk a view tree for views of a type.
 * source and state read the HiveVideoPlayer, and drag sends a three-event touch gesture.
 */
package com.galvivo.module.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.player.HiveVideoPlayer;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the player tests share: letting the app's clock run, and finding views on its screens. */
final class PlayerScreens {
    private PlayerScreens() {
    }

    /** Runs the main looper with its clock moving on until the condition holds (fails after 15 s). */
    static void runUntil(BooleanSupplier condition) {
        // The deadline is wall-clock time while each pass moves the looper's clock by 50 ms, so a
        // condition that never holds fails after about 15 real seconds however much app time has
        // passed.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // idleFor only runs the main looper, so the short real sleep gives work on other
                // threads, such as network calls, time to progress.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's clock run for this long. */
    static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    static <T extends View> T first(View root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // Preorder: a view is tested before its children, so first returns the match nearest the
        // root, the root itself included, and nested matches are all kept.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** The source the player was last given, with the cache proxy's wrapping undone. */
    static String source(HiveVideoPlayer player) {
        String url = player.getPlayerAdapter().videoUrl;
        // A null url means no source has been set, and stays null.
        return url == null ? null : URLDecoder.decode(url, StandardCharsets.UTF_8);
    }

    /** ijk states: 2 prepared, 3 playing, 4 paused. */
    static int state(HiveVideoPlayer player) {
        return player.getPlayer().getCurrentStatus();
    }

    /** A finger put down on the bar, moved, and lifted at the given fraction of its width. */
    static void drag(View bar, float fraction) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // For a bar 1000 px wide at fraction 0.5 the finger goes down at 100, moves to 500 and
        // lifts there, 50 ms apart; a bar not yet laid out has width 0, so every event lands at x
        // 0.
        float x = bar.getWidth() * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.1f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
    }
}
