/*
 * Checks the download settings screen and the Wi-Fi-only rule. The fragment's rows must show
 * Aria's live download config. A change made through a row's plus or minus button or its edit
 * dialog must land in both the default SharedPreferences and Aria's config. Once the provider is
 * running, turning on Wi-Fi-only while on mobile data, or a connectivity broadcast while on mobile
 * data with the flag on, must stop all downloads. Each test first waits for the application's
 * background start to register its ConnectionReceiver.
 */
package com.galvivo.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.config.DownloadConfig;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.inf.AbsReceiver;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

/**
 * The download settings: FragmentAriaSetting over Aria's live config, with AriaDownloadProvider
 * (registered by the application at start) carrying each change into Aria and enforcing Wi-Fi only.
 */
@RunWith(RobolectricTestRunner.class)
public class AriaSettingTest {

    @Test
    public void theSettingsShowAriasValuesAndAChangeIsStoredAndAppliedToAria() {
        awaitProviderStarted();
        // This is the live config object, so the asserts after each change see what Aria now
        // holds.
        DownloadConfig config = AriaDownloadHandler.getInstance().ariaConfig.getDownloadConfig();
        // The fragment has no opener in the app; it is hosted here as a pager page would be.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentAriaSetting fragment = new FragmentAriaSetting();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // Each row's value text must equal the matching config value as a decimal string.
        assertEquals(String.valueOf(config.getMaxTaskNum()), value(root, R.id.setting_max_task_num));
        assertEquals(String.valueOf(config.getThreadNum()), value(root, R.id.setting_thread_num));
        assertEquals(String.valueOf(config.getReTryNum()), value(root, R.id.setting_retry_num));
        assertEquals(String.valueOf(config.getConnectTimeOut()), value(root, R.id.setting_connect_timeout));
        assertEquals(String.valueOf(config.getReTryInterval()), value(root, R.id.setting_retry_interval));
        assertEquals(String.valueOf(config.getMaxSpeed()), value(root, R.id.setting_max_speed));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host);
        // Picks a count one step from the current one: 4 gives 5 through the plus button, while 10
        // gives 9 through the minus button.
        int tasks = config.getMaxTaskNum() == 10 ? 9 : config.getMaxTaskNum() + 1;
        int button = tasks > config.getMaxTaskNum() ? com.galvivo.views.R.id.base_setting_plus : com.galvivo.views.R.id.base_setting_minus;
        root.findViewById(R.id.setting_max_task_num).findViewById(button).performClick();
        // Runs whatever work the click posted to the main thread before the preference and config
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tasks, prefs.getInt("pref_max_task_num", -1));
        assertEquals(tasks, config.getMaxTaskNum());
        assertEquals(String.valueOf(tasks), value(root, R.id.setting_max_task_num));

        // Chooses a timeout different from the current one, 8000 if it is already 7000 and 7000
        // otherwise, so the change is visible.
        int timeout = config.getConnectTimeOut() == 7000 ? 8000 : 7000;
        root.findViewById(R.id.setting_connect_timeout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(String.valueOf(timeout));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(timeout, prefs.getInt("pref_connect_timeout", -1));
        assertEquals(timeout, config.getConnectTimeOut());
        assertEquals(String.valueOf(timeout), value(root, R.id.setting_connect_timeout));
    }

    @Test
    public void wifiOnlyStopsAllDownloadsOffWifiAtOnceAndOnEachConnectivityChange() {
        awaitProviderStarted();
        Application app = RuntimeEnvironment.getApplication();
        int[] stops = {0};
        Map<String, AbsReceiver> receivers = Aria.get(app).getReceiver();
        // Counts every stopAllTask call that reaches this receiver through Aria's receiver map,
        // under a key of its own.
        receivers.put("wifiOnlyTest", new DownloadReceiver(this) {
            @Override
            public void stopAllTask() {
                stops[0]++;
            }
        });
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
            setNetwork(ConnectivityManager.TYPE_MOBILE);
            // Turning the flag on while on mobile data stops downloads at once, with no broadcast
            // needed.
            prefs.edit().putBoolean("pref_wifi_only", true).commit();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, stops[0]);

            connectivityChanged(app);
            // With the flag on and still on mobile data, each connectivity broadcast stops
            // downloads again.
            assertEquals(2, stops[0]);

            setNetwork(ConnectivityManager.TYPE_WIFI);
            connectivityChanged(app);
            // On Wi-Fi, a connectivity change leaves the count unchanged.
            assertEquals(2, stops[0]);

            setNetwork(ConnectivityManager.TYPE_MOBILE);
            prefs.edit().putBoolean("pref_wifi_only", false).commit();
            connectivityChanged(app);
            // With the flag off, mobile data no longer stops downloads.
            assertEquals(2, stops[0]);
        } finally {
            // Removes the counting receiver so it does not stay in Aria's shared map after this
            // test.
            receivers.remove("wifiOnlyTest");
        }
    }

    /** The application starts its modules on a background thread; AriaDownloadProvider.init ends by registering its receiver. */
    private static void awaitProviderStarted() {
        // Polls the application's registered receivers until one of them is a ConnectionReceiver.
        TestServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ConnectionReceiver));
    }

    private static void setNetwork(int type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Reports a connected, available network of the given type as the active one.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void connectivityChanged(Application app) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // caller checks the count.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String value(View root, int rowId) {
        // Each setting row holds a shared value view whose id is looked up inside that row.
        TextView value = root.findViewById(rowId).findViewById(com.galvivo.views.R.id.base_setting_value);
        return value.getText().toString();
    }
}
