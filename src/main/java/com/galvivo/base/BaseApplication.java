/*
 * Startup order is fixed. GlobalApp is filled first so every hook can use it, then the process
 * name is resolved and onProcessInit runs in every process. Only the process named like the
 * package registers with EventBus and runs onAppInit. Upgrade events therefore reach
 * onUpgradeEvent only in the main process, where onVersionCheck can veto them before UpgradeDialog
 * opens. isProductionBuild, getChannelName and allowUpgrade are defaults for subclasses to
 * override.
 */
package com.galvivo.base;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Process;

import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.update.UpgradeDialog;
import com.galvivo.update.UpgradeEvent;
import com.galvivo.utils.GlobalApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Application base: fills GlobalApp, then runs the per-process hook and, in the main process
 * only, the app hook.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GlobalApp.init(this);

        String processName = getCurrentProcessName();
        onProcessInit(processName);
        // A process whose name adds a ':' suffix to the package is a secondary process, so it
        // skips both the event subscription and the app hook.
        if (getPackageName().equals(processName)) {
            EventBus.getDefault().register(this);
            onAppInit();
        }
    }

    /**
     * Runs once, in the main process only, after onProcessInit.
     */
    public void onAppInit() {
    }

    /**
     * Runs in every process of the app.
     */
    public void onProcessInit(String processName) {
    }

    public boolean isProductionBuild() {
        return true;
    }

    public String getChannelName() {
        return null;
    }

    /**
     * Called with the result of a version check; true lets the upgrade flow go on.
     */
    public boolean onVersionCheck(int type, VersionInfoResp resp) {
        return true;
    }

    /**
     * Asked before an upgrade download starts; false stops it.
     */
    public boolean allowUpgrade(VersionInfoResp resp) {
        return true;
    }

    /**
     * Opens the upgrade dialog when UpgradeHelper offers a download or an install, if
     * onVersionCheck agrees.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpgradeEvent(UpgradeEvent event) {
        if (event.type == UpgradeEvent.Type.Prompt_Download || event.type == UpgradeEvent.Type.Install) {
            // The cast relies on these two event types always carrying a VersionInfoResp in data.
            VersionInfoResp resp = (VersionInfoResp) event.data;
            if (onVersionCheck(event.type, resp)) {
                UpgradeDialog.start(this, event.type, resp);
            }
        }
    }

    private String getCurrentProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        // Before API 28 there is no direct call, so the running processes are scanned for this
        // process's pid.
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // If the scan finds no match, the process is treated as the main one and gets the app
        // hook.
        return getPackageName();
    }
}
