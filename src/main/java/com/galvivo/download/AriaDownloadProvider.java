/*
 * Copies the downloader preferences from the default SharedPreferences into the shared Aria
 * DownloadConfig. init registers this object as a change listener and then feeds each of the seven
 * known keys through onSharedPreferenceChanged. Values stored earlier therefore take effect at
 * start-up, and later edits apply when they happen. It also registers a ConnectionReceiver so that
 * network changes re-check the Wi-Fi-only rule.
 */
package com.galvivo.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.arialyy.aria.core.config.DownloadConfig;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.downloader.R;
import com.galvivo.plugin.provider.IAriaDownloadProvider;
import com.galvivo.utils.GlobalApp;

public class AriaDownloadProvider implements IAriaDownloadProvider, SharedPreferences.OnSharedPreferenceChangeListener {

  /**
   * Assigned in init from the application context, not from the context passed to init.
   */
  private SharedPreferences preferences;

  @Override
  public void init(final Context context){
    preferences = PreferenceManager.getDefaultSharedPreferences(GlobalApp.getAppContext());
    preferences.registerOnSharedPreferenceChangeListener(this);
    // Replaying each key applies values stored before this run; the listener alone fires only on
    // later edits.
    onSharedPreferenceChanged(preferences,GlobalApp.getResString(R.string.pref_max_task_num));
    onSharedPreferenceChanged(preferences,GlobalApp.getResString(R.string.pref_thread_num));
    onSharedPreferenceChanged(preferences,GlobalApp.getResString(R.string.pref_retry_num));
    onSharedPreferenceChanged(preferences,GlobalApp.getResString(R.string.pref_connect_timeout));
    onSharedPreferenceChanged(preferences,GlobalApp.getResString(R.string.pref_retry_interval));
    onSharedPreferenceChanged(preferences,GlobalApp.getResString(R.string.pref_max_speed));
    onSharedPreferenceChanged(preferences,GlobalApp.getResString(R.string.pref_wifi_only));
    ConnectionReceiver connReceiver = new ConnectionReceiver();
    GlobalApp.getApp().registerReceiver(connReceiver, ConnectionReceiver.buildConnectivityFilter());
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Fetched on each call, so changes land in the same config object that FragmentAriaSetting
    // reads.
    DownloadConfig config = AriaDownloadHandler.getInstance().ariaConfig.getDownloadConfig();
    if(TextUtils.equals(key, GlobalApp.getResString(R.string.pref_max_task_num))){
      // The current config value is the fallback, so a missing key leaves the setting as it was.
      // For example, with no stored max-task entry, the config keeps what getMaxTaskNum already
      // returns.
      config.setMaxTaskNum(sharedPreferences.getInt(key,config.getMaxTaskNum()));
    }else if(TextUtils.equals(key, GlobalApp.getResString(R.string.pref_thread_num))){
      config.setThreadNum(sharedPreferences.getInt(key,config.getThreadNum()));
    }else if(TextUtils.equals(key, GlobalApp.getResString(R.string.pref_retry_num))){
      config.setReTryNum(sharedPreferences.getInt(key,config.getReTryNum()));
    }else if(TextUtils.equals(key, GlobalApp.getResString(R.string.pref_connect_timeout))){
      config.setConnectTimeOut(sharedPreferences.getInt(key,config.getConnectTimeOut()));
    }else if(TextUtils.equals(key, GlobalApp.getResString(R.string.pref_retry_interval))){
      config.setReTryInterval(sharedPreferences.getInt(key,config.getReTryInterval()));
    }else if(TextUtils.equals(key, GlobalApp.getResString(R.string.pref_max_speed))){
      config.setMaxSpeed(sharedPreferences.getInt(key,config.getMaxSpeed()));
    }else if(TextUtils.equals(key, GlobalApp.getResString(R.string.pref_wifi_only))){
      // Wi-Fi-only has no config field. Turning it on while off Wi-Fi stops running downloads at
      // once, and turning it off restarts nothing.
      ConnectionReceiver.stopDownloadsIfDisconnected();

    }

  }
}
