/*
 * Exercises the password-binding screen against the test server. Each test starts from
 * Screens.freshStart and an activity built through resume, fills the four fields and clicks the
 * bind button. Success is judged by asking the server for the user's info directly and by the
 * nickname in UserProvider. Validation failures are judged by the latest toast, with the server's
 * email still empty. The middle test destroys the activity before the answer arrives and traps
 * uncaught exceptions, so the bind must still finish on the server without a crash.
 */
package com.galvivo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.galvivo.net.api.CommApiService;
import com.galvivo.module.personal.Screens;
import com.galvivo.testing.TestServer;
import com.galvivo.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Password binding (UserBindActivity / UserBindFragment) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserBindActivityTest {
    private ActivityController<UserBindActivity> controller;
    private UserBindActivity activity;

    @Before
    public void setUp() {
        Screens.freshStart();
        controller = Robolectric.buildActivity(UserBindActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Fills all four fields, clears recorded toasts and clicks bind, returning the newest toast;
     * the reset keeps an earlier call's toast from being taken for this one.
     */
    private String submit(String nick, String email, String password, String again) {
        ((EditText) activity.findViewById(R.id.et_nick)).setText(nick);
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_repassword)).setText(again);
        ShadowToast.reset();
        activity.findViewById(R.id.tv_bind).performClick();
        TestServer.waitFor(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindsTheEmailAndPasswordOnTheServer() {
        // The form starts from the stored user's nickname.
        assertEquals(UserProvider.getInstance().getUser().getNickname(),
                ((EditText) activity.findViewById(R.id.et_nick)).getText().toString());
        // A new address each run, so an email bound earlier cannot pass for this one.
        String email = "bind" + System.nanoTime() + "@example.com";
        submit("Binder", email, "secret1", "secret1");
        // Success closes the screen; the server is asked only after that.
        TestServer.waitFor(activity::isFinishing);
        // blockingFirst waits on the test thread, reading what the server stored rather than the
        // app's copy.
        assertEquals(email, CommApiService.getDataApi().userInfo().blockingFirst().getData().getUser().getEmail());
        assertEquals("Binder", UserProvider.getInstance().getUser().getNickname());
    }

    @Test
    public void leavingBeforeTheServerAnswersStillBindsOnTheServer() {
        String email = "left" + System.nanoTime() + "@example.com";
        ((EditText) activity.findViewById(R.id.et_nick)).setText("Leaver");
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        ((EditText) activity.findViewById(R.id.et_repassword)).setText("secret1");
        // An exception the main thread does not catch would end the app's process.
        List<Throwable> uncaught = new ArrayList<>();
        // The handler is swapped on the test thread, which Robolectric runs as the main thread,
        // and restored in finally for later tests.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            activity.findViewById(R.id.tv_bind).performClick();
            // Torn down right after the click, before the answer can arrive.
            controller.pause().stop().destroy();
            TestServer.waitFor(() -> email.equals(CommApiService.getDataApi().userInfo().blockingFirst().getData().getUser().getEmail())
                    && "Leaver".equals(UserProvider.getInstance().getUser().getNickname()));
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), uncaught);
    }

    @Test
    public void eachFieldIsCheckedBeforeAnythingIsSent() {
        // Each call breaks one rule while the other fields are valid, so each toast comes from
        // that rule.
        String email = "ok@example.com";
        assertEquals("昵称不能为空", submit("", email, "secret1", "secret1"));
        // ElevenChars has 11 characters, one over the limit of 10.
        assertEquals("昵称不能超过10个字符！", submit("ElevenChars", email, "secret1", "secret1"));
        assertEquals("邮箱不能为空", submit("Nick", "", "secret1", "secret1"));
        assertEquals("邮箱不合法!", submit("Nick", "not-an-email", "secret1", "secret1"));
        // Five digits is one short of six; the 13-digit password below is one over twelve.
        assertEquals("密码不能小于6位", submit("Nick", email, "12345", "12345"));
        assertEquals("密码不能大于12位", submit("Nick", email, "1234567890123", "1234567890123"));
        assertEquals("确认密码不能为空", submit("Nick", email, "secret1", ""));
        assertEquals("密码不一致！", submit("Nick", email, "secret1", "secret2"));
        // Nothing was sent: the screen stays open with its button, and the server's email is still
        // empty.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_bind).getVisibility());
        assertEquals("", CommApiService.getDataApi().userInfo().blockingFirst().getData().getUser().getEmail());
    }
}
