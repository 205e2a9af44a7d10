/*
 * Drives ActivitySplash on Robolectric's paused main looper, advancing virtual time to check when
 * it moves on to ActivityTab. Before each test, GlobalConfigModel's static instance field is
 * cleared by reflection, so nothing held there carries over between tests.
 */
package com.galvivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galvivo.global.GlobalConfigModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @Before
    public void forgetConfig() throws Exception {
        // The name must match the static field in GlobalConfigModel; if that field is renamed,
        // every test here fails with NoSuchFieldException.
        Field instance = GlobalConfigModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void onlineWithoutConfigChecksEachSecondThenGoesOnWithTheToast() {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Eight one-second steps must pass with no activity started and no toast. The ninth,
        // below, must start ActivityTab and show a toast.
        for (int tick = 1; tick < 9; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull("still waiting after " + tick + " s", shadowOf(splash).peekNextStartedActivity());
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ActivityTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineGoesOnAtOnce() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the activity must start ActivityTab during setup, before any
        // clock advance.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(ActivityTab.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
