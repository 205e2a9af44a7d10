/*
 * Checks bullet comments end to end against the test server. A comment posted over HTTP before the
 * player opens must appear close to its time. A comment sent through the provider must be stored
 * on the server and then shown. The provider's switch must empty the view. The helpers make raw
 * HTTP calls, step the main looper in step with real time until a condition holds, find a view by
 * type, and read the view's private item list by reflection.
 */
package com.galvivo.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galvivo.danmu.contract.IDanmuItemView;
import com.galvivo.danmu.views.DanmuView;
import com.galvivo.player.HivePlayerActivity;
import com.galvivo.player.HiveVideoPlayer;
import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IDanmuManagerProvider;
import com.galvivo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Bullet comments in the player, against the API server replacement's danmu endpoints. */
@RunWith(RobolectricTestRunner.class)
public class DanmuPlayerTest {

    /**
     * Sends one request and returns the response body as UTF-8 text. A null body sends no payload
     * and no content type. For a status of 400 or more, getInputStream throws, so a failed server
     * call fails the test rather than returning an error body.
     */
    private static String http(String method, String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The body is read only after the payload stream is closed. This read is also what sends
        // the request and waits for the reply.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Polls the condition for up to 15 seconds of wall-clock time and throws AssertionError once
     * that deadline passes.
     */
    private static void runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            // the player's progress ticks come from a real-time Timer, so the looper clock
            // must not run ahead of real time or whole seconds of comments are skipped
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Advancing the paused looper by exactly the time just slept keeps the looper clock
            // level with the Timer's real clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Depth-first search that returns the first view matching the type in child order, or null if
     * none matches. The root itself is tested first.
     */
    static <T extends View> T find(View view, Class<T> type) {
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

    /** The texts of the comments now on screen. */
    @SuppressWarnings("unchecked")
    private static List<String> shown(DanmuView view) {
        try {
            // Reads the view's private "items" field each time it is called, so every poll sees
            // the list as it is at that moment.
            Field field = DanmuView.class.getDeclaredField("items");
            field.setAccessible(true);
            List<String> texts = new ArrayList<>();
            // Holds the list's own monitor while copying. Code that changes the list under a lock
            // on the same object then cannot change it partway through this loop.
            synchronized (field.get(view)) {
                for (IDanmuItemView item : (List<IDanmuItemView>) field.get(view)) {
                    texts.add(item.getModel().text);
                }
            }
            return texts;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void serverCommentsShowAtTheirTimeASentOneIsStoredAndTheSwitchTurnsThemOff() throws Exception {
        TestServer.pointAppAtServer();
        String base = TestServer.baseUrl().endsWith("/") ? TestServer.baseUrl() : TestServer.baseUrl() + "/";
        String video = base + "static/video/101_1.mp4";
        // A key unique to this run keeps its comments apart from those stored by earlier runs
        // against the same server.
        String key = "danmu-test-" + System.nanoTime();
        // Stores a comment at 3000 ms of drama 101 under this run's key before the player exists,
        // so it can only arrive through the player's load from the server.
        http("POST", base + "api/v1/danmu/send", "{\"movieId\":101,\"movieKey\":\"" + key
                + "\",\"danmuContent\":\"first!\",\"danmuTime\":3000,\"danmuAttrs\":\"{\\\"l\\\":3}\"}");

        // the app registers its providers at the end of its background start work
        TestServer.waitFor(() -> ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class) != null);
        // Only shown once the provider is registered. A null provider would fail the cast below.
        DanmuManagerProvider provider = (DanmuManagerProvider) ComponentManager.getInstance().getProvider(IDanmuManagerProvider.class);
        // what the feed's video card sets for the drama and video it plays
        provider.getConfig().movieId = 101;
        // Both fields must be set before the activity is built, so the player's first load asks
        // the server for this run's key.
        provider.getConfig().movieKey = key;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HivePlayerActivity.class).putExtra("playUrl", video);
        HivePlayerActivity activity = Robolectric.buildActivity(HivePlayerActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        DanmuView view = find(root, DanmuView.class);
        HiveVideoPlayer player = find(root, HiveVideoPlayer.class);

        runUntil(() -> shown(view).contains("first!"));
        int at = player.getPlayerAdapter().getCurrentPlayProgress();
        // Asserts the comment posted at 3000 ms appeared between 3000 and 4499 ms of progress.
        // This allows 1.5 s of lag between the progress tick and the 50 ms poll.
        assertTrue("shown at " + at, at >= 3000 && at < 4500);

        provider.send("my comment", at);
        // Sending is asynchronous, and the toast with this exact text is the test's signal that
        // the send has finished.
        runUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Lists the first 60000 ms of the same drama and key, which covers the progress at which
        // the comment was sent.
        String stored = http("GET", base + "api/v1/danmu/list?movieId=101&movieKey=" + URLEncoder.encode(key, "UTF-8")
                + "&danmuStart=0&danmuEnd=60000", null);
        assertTrue(stored, stored.contains("my comment"));
        runUntil(() -> shown(view).contains("my comment"));

        provider.setSwitch(false);
        // Checked at once, without waiting, so turning the switch off must clear the items on the
        // calling thread.
        assertEquals(new ArrayList<String>(), shown(view));
        assertTrue(!provider.getSwitch());
        provider.setSwitch(true);
        assertTrue(provider.getSwitch());
    }
}
