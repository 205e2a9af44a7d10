/*
 * Stops all Aria downloads when the Wi-Fi-only preference is set and the device is not on Wi-Fi.
 * The same check serves the connectivity broadcast and AriaDownloadProvider's preference handling,
 * and it reads the preference again on each call instead of caching it.
 */
package com.galvivo.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadReceiver;
import com.arialyy.aria.core.inf.AbsReceiver;
import com.galvivo.downloader.R;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.net.NetworkUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 监听网络变化，仅WiFi下载且WiFi断开时停止所有下载
 */
public class ConnectionReceiver extends BroadcastReceiver {

  public static void stopDownloadsIfDisconnected() {
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.getAppContext());
    // Defaults to false, so downloads are left alone until the preference is stored as true.
    boolean isWifiOnly = preferences.getBoolean(GlobalApp.getResString(R.string.pref_wifi_only),false);
    if(isWifiOnly && !NetworkUtils.isWifiConnected(GlobalApp.getAppContext())){
      // Walks every receiver Aria holds; only DownloadReceiver entries are told to stop all tasks,
      // and other receiver kinds are skipped.
      Set<Map.Entry<String,AbsReceiver>> set = Aria.get(GlobalApp.getAppContext()).getReceiver().entrySet();
      Iterator<Map.Entry<String,AbsReceiver>> iterator= set.iterator();
        while (iterator.hasNext()) {

          Map.Entry<String,AbsReceiver> entry = iterator.next();

          AbsReceiver receiver = entry.getValue();

          if (receiver instanceof DownloadReceiver) {
            ((DownloadReceiver)receiver).stopAllTask();
          }
      }
    }
  }

  /**
   * This action fires on both connect and disconnect; onReceive decides from the current Wi-Fi
   * state.
   */
  public static IntentFilter buildConnectivityFilter(){
    return new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
  }

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // The null check comes first so equals is never called on a missing action; other actions are
    // ignored.
    if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
      stopDownloadsIfDisconnected();
    }
  }
}
