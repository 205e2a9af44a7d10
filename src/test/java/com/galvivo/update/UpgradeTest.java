/*
 * Drives the in-app update end to end under Robolectric against the test server. Starting the tab
 * screen leads the app to start UpgradeDialog activities. Their intents are drained from the
 * application's shadow, picked by their type extra and built into real dialog activities, whose
 * buttons the tests tap. The server's version JSON is shared state that tests edit to force the
 * update, spoil the checksum or point at a missing file, so it is saved before every test and
 * restored after it.
 */
package com.galvivo.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galvivo.ActivityTab;
import com.galvivo.base.R;
import com.galvivo.testing.TestServer;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.encrypt.Md5Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The update flow as the app runs it: the tab screen asks the server for the version, the
 * application opens UpgradeDialog, the user confirms, the APK is downloaded and checked, the
 * install prompt hands it to the system installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private JsonObject savedVersion;
    /**
     * UpgradeDialog intents collected so far, in start order; openPrompt clears it once the prompt
     * is taken, so later waits match only intents started after that.
     */
    private final List<Intent> dialogs = new ArrayList<>();

    @Before
    public void freshUpdater() throws Exception {
        savedVersion = TestServer.version().deepCopy();
        // A new process has no updater yet (an earlier test's check may have left it busy).
        Field instance = UpgradeHelper.class.getDeclaredField("instance");
        // setAccessible allows writing the private field; for a static field, set ignores its
        // receiver, hence the first null.
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void restoreVersion() {
        JsonObject version = TestServer.version();
        // The live object is emptied and refilled in place because the tests steer the server by
        // editing the instance TestServer.version() returns. The keys are copied first, since
        // removing while iterating the live key set would throw ConcurrentModificationException.
        for (String key : new ArrayList<>(version.keySet())) {
            version.remove(key);
        }
        for (Map.Entry<String, JsonElement> e : savedVersion.entrySet()) {
            version.add(e.getKey(), e.getValue());
        }
    }

    @Test
    public void theTabFindsANewerVersionDownloadsItWithProgressAndOffersTheInstall() {
        UpgradeDialog prompt = openPrompt();
        assertEquals(prompt.getString(R.string.upgrade_prompt_title), text(prompt, R.id.tv_upgrade_title));
        assertEquals(TestServer.version().get("detail").getAsString(), text(prompt, R.id.tv_detail));
        // With the server's default version the update is optional, so cancel is shown; type 0
        // hides it in the forced test.
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.btn_cancel).getVisibility());

        tap(prompt, R.id.btn_confirm);
        // The Install dialog is started only after the download ends and its checksum passes, as
        // the mismatch test shows, so this wait also waits for the file.
        Intent installIntent = awaitDialog(UpgradeEvent.Type.Install);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.layout_content).getVisibility());
        // The prompt stays on its progress view, whose last text is the 100 percent string.
        assertEquals(prompt.getString(R.string.upgrade_download_progress, "100"), text(prompt, R.id.tv_progress));
        File apk = new File(LocalVersionInfo.getApkPath());
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), apk.getParentFile());
        assertEquals(TestServer.version().get("md5").getAsString(), Md5Utils.getFileMd5(apk.getPath()));

        UpgradeDialog install = Robolectric.buildActivity(UpgradeDialog.class, installIntent).setup().get();
        assertEquals(install.getString(R.string.upgrade_install_title), text(install, R.id.tv_upgrade_title));
        tap(install, R.id.btn_confirm);
        // The installer gets the APK as a content URI from the app's FileProvider with read
        // permission granted, since it cannot read the app's cache directory by path.
        Intent installer = shadowOf(install).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertEquals(BaseConfig.fileProvider, installer.getData().getAuthority());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void aForcedUpdateCannotBeCancelledOrLeftWithBack() {
        TestServer.version().addProperty("type", 0);
        UpgradeDialog prompt = openPrompt();
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_cancel).getVisibility());
        prompt.onBackPressed();
        // onBackPressed would normally finish an activity; isFinishing staying false shows that
        // the forced dialog ignores back.
        assertFalse(prompt.isFinishing());

        tap(prompt, R.id.btn_confirm);
        Intent installIntent = awaitDialog(UpgradeEvent.Type.Install);
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_cancel).getVisibility());
        UpgradeDialog install = Robolectric.buildActivity(UpgradeDialog.class, installIntent).setup().get();
        assertEquals(View.GONE, install.findViewById(R.id.btn_cancel).getVisibility());
        install.onBackPressed();
        assertFalse(install.isFinishing());
    }

    @Test
    public void anMd5MismatchOrAFailedDownloadShowsTheErrorAndNoInstall() {
        TestServer.version().addProperty("md5", "00000000000000000000000000000000");
        UpgradeDialog prompt = openPrompt();
        tap(prompt, R.id.btn_confirm);
        TestServer.waitFor(() -> "Md5_error".equals(text(prompt, R.id.tv_upgrade_title)));

        // Everything collected since the prompt opened must still be a download prompt, so no
        // Install dialog was started.
        assertNoInstallOffered();

        // The real digest goes back, so in the second run only the missing file can fail.
        TestServer.version().add("md5", savedVersion.get("md5"));
        TestServer.version().addProperty("downloadUrl", TestServer.baseUrl() + "static/apk/missing.apk");
        UpgradeDialog next = openPrompt();
        tap(next, R.id.btn_confirm);
        TestServer.waitFor(() -> "Download_error".equals(text(next, R.id.tv_upgrade_title)));
        assertNoInstallOffered();
    }

    /** Starts the tab screen, whose start asks for the version, and opens the prompt it leads to. */
    private UpgradeDialog openPrompt() {
        TestServer.pointAppAtServer();
        Robolectric.buildActivity(ActivityTab.class).setup();
        Intent intent = awaitDialog(UpgradeEvent.Type.Prompt_Download);
        // Intents seen up to the prompt are dropped, so awaitDialog and assertNoInstallOffered
        // judge only what follows.
        dialogs.clear();
        return Robolectric.buildActivity(UpgradeDialog.class, intent).setup().get();
    }

    /**
     * Drains started activities on each poll and returns the last collected intent whose type
     * extra matches; an intent without the extra reads as -1.
     */
    private Intent awaitDialog(int type) {
        Intent[] found = new Intent[1];
        TestServer.waitFor(() -> {
            collectDialogs();
            for (Intent intent : dialogs) {
                if (intent.getIntExtra("type", -1) == type) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void assertNoInstallOffered() {
        collectDialogs();
        for (Intent intent : dialogs) {
            assertEquals(UpgradeEvent.Type.Prompt_Download, intent.getIntExtra("type", -1));
        }
    }

    /**
     * Each getNextStartedActivity call removes one intent from the application's queue, so intents
     * for other activities are dropped for good and only UpgradeDialog ones are kept in dialogs.
     */
    private void collectDialogs() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && UpgradeDialog.class.getName().equals(next.getComponent().getClassName())) {
                dialogs.add(next);
            }
        }
    }

    private static void tap(UpgradeDialog dialog, int id) {
        // The 300 ms idle below leaves 100 ms beyond the click animation and runs every
        // main-looper task due in that span.
        dialog.findViewById(id).performClick();
        // The button's click animation runs 200 ms before the click is handled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static String text(UpgradeDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
