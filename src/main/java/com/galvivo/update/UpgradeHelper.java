/*
 * Single shared update checker that asks the server for version info in checkUpdate. onSuccess
 * then runs this object on a new thread, where run compares the server version with the installed
 * build and with any saved APK. It reports the app as current, announces a verified APK ready to
 * install, or fetches a new one, downloading only automatically or on a manual check and otherwise
 * posting a prompt. Results reach the UI as UpgradeEvent posts and through an optional one-shot
 * OnVersionResultListener. The busy flag stops a second check from starting while one is in
 * progress.
 */
package com.galvivo.update;

import com.galvivo.base.BaseApplication;
import com.galvivo.exception.UpdateException;
import com.galvivo.net.BaseApiService;
import com.galvivo.net.BaseResult;
import com.galvivo.net.NetHelper;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.download.sample.SimpleDownloader;
import com.galvivo.net.resp.VersionInfoResp;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.file.FileUtils;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.utils.thread.UIHandlerUtils;

import java.io.File;
import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;

public class UpgradeHelper extends OnHttpListener<BaseResult<VersionInfoResp>> implements SimpleDownloader.OnDownloadListener, Runnable {
    private static UpgradeHelper instance;
    /**
     * Set by checkUpdate and cleared when onSuccess decides nothing will run, at the end of run,
     * and in handleError.
     */
    private boolean busy = false;
    /**
     * Last server reply; run reads it on the worker thread and it is attached to the posted
     * events.
     */
    private VersionInfoResp versionInfo;
    private String logTag = "UpdateHelper";
    private OnVersionResultListener resultListener;
    private boolean manual = false;
    private boolean forceUpdate = false;
    private boolean wifiOnly = false;

    private boolean isApkMd5Matched(VersionInfoResp remoteInfo) {
        DLog.debug(logTag, "checkApkMd5");
        String apkFilePath = LocalVersionInfo.getApkPath();
        String localMd5 = Md5Utils.getFileMd5(apkFilePath);
        // Used both to approve reuse of an existing APK and to verify a fresh download; any
        // difference counts as a mismatch.
        return remoteInfo.getMd5().equals(localMd5);
    }

    private boolean isLocalVersionOutdated(VersionInfoResp remoteInfo) {
        DLog.debug(logTag, "checkLocalVersion");
        LocalVersionInfo localInfo = LocalVersionInfo.load();
        // With no saved record there is no usable APK, so the local copy counts as outdated.
        if (localInfo == null)
            return true;

        long localVersionCode = localInfo.getVersionCode();
        long remoteVersionCode = Long.parseLong(remoteInfo.getVerCode());
        // Example: saved 41 and server 42 gives true, so the APK is fetched again.
        return localVersionCode < remoteVersionCode;
    }

    private boolean isServerVersionNewer(VersionInfoResp data) {
        DLog.debug(logTag, "checkServerVersion");
        DLog.debug(logTag, data);
        long apkVersionCode = Long.parseLong(data.getVerCode());
        long nativeCode = BaseConfig.versionCode;
        // Strictly greater: a server build with the same version code as the installed one counts
        // as up to date.
        if (apkVersionCode > nativeCode)
            return true;
        return false;
    }

    private void deleteLocalApk() {
        LocalVersionInfo localVersionInfo = LocalVersionInfo.load();
        // Without a record the file is left alone; the APK is deleted only together with its
        // record.
        if (localVersionInfo == null) {
            return;
        }

        File file = new File(LocalVersionInfo.getApkPath());
        FileUtils.delete(file);
        LocalVersionInfo.clear();
        DLog.debug(logTag, "deleteApkInfo");
    }

    public interface OnVersionResultListener {
        void onResult(boolean isLatestVersion);
    }

    private void processVersion(VersionInfoResp remoteInfo) {
        // Any older APK is removed first, so the download writes to an empty path.
        deleteLocalApk();

        // The download happens when the Wi-Fi rule allows it or the check was manual; otherwise
        // the listener hears false and the dialog is asked to prompt.
        if (canAutoDownload() || manual) {
            if (downloadApk(remoteInfo)) {
                if (isApkMd5Matched(remoteInfo)) {
                    // versionInfo is the same object as remoteInfo when called from run.
                    EventBus.getDefault().post(new UpgradeEvent(UpgradeEvent.Type.Download_Completed, versionInfo));
                    saveLocalVersion(remoteInfo);
                    notifyInstallReady();
                } else {
                    handleError(new UpdateException(UpdateException.Error.Md5_error));
                }
            } else {
                handleError(new UpdateException(UpdateException.Error.Download_error));
            }
        } else {
            busy = false;
            notifyResult(false);
            EventBus.getDefault().post(new UpgradeEvent(UpgradeEvent.Type.Prompt_Download, versionInfo));
        }
    }

    private boolean downloadApk(VersionInfoResp remoteInfo) {
        DLog.debug(logTag, "downloading apk");
        try {
            String downloadUrl = remoteInfo.getDownloadUrl();
            downloadUrl = NetHelper.resolveBackupUrl(downloadUrl);
            // Returning true here only means the call did not throw; the md5 check that follows is
            // what confirms the file.
            SimpleDownloader.getInstance(GlobalApp.application).download(downloadUrl, LocalVersionInfo.getApkPath(), this);
            return true;
        } catch (Exception e) {
            handleError(e);
            return false;
        }
    }

    public static UpgradeHelper getInstance() {
        if (instance == null) {
            synchronized (UpgradeHelper.class) {
                if (instance == null) {
                    instance = new UpgradeHelper();
                }
            }
        }
        return instance;
    }

    private boolean canAutoDownload() {
        DLog.debug(logTag, "isWifiEnabled");
        // True only when wifiOnly is set and Wi-Fi is connected; with wifiOnly false, nothing
        // downloads without a manual check.
        return wifiOnly ? NetworkUtils.isWifiConnected(GlobalApp.application) : false;
    }

    private void notifyInstallReady() {
        DLog.debug(logTag, "notifyInstall");
        busy = false;
        EventBus.getDefault().post(new UpgradeEvent(UpgradeEvent.Type.Install, versionInfo));
    }

    private void notifyResult(final boolean isLatestVersion) {
        if (resultListener != null) {
            // Posted to the UI thread because run calls this from the worker; the listener is
            // cleared after its one call.
            UIHandlerUtils.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    resultListener.onResult(isLatestVersion);
                    clearResultListener();
                }
            });
        }
    }

    private void saveLocalVersion(VersionInfoResp remoteInfo) {
        DLog.debug(logTag, "saveApkInfo");
        LocalVersionInfo localInfo = LocalVersionInfo.load();
        if (localInfo == null) {
            localInfo = new LocalVersionInfo();
        }
        localInfo.setMd5(remoteInfo.getMd5());
        localInfo.setVersionCode(Long.parseLong(remoteInfo.getVerCode()));
        localInfo.setVerName(remoteInfo.getVerName());
        localInfo.save();
    }

    @Override
    public void onProgress(String downUrl, long current, long total) {
        // Logs an integer percent, e.g. 512 of 2048 bytes logs 25%.
        DLog.debug(logTag, "download percent:" + (int) (current * 100f / total) + "%");
        // Posted as a Float fraction, which UpgradeDialog casts back.
        EventBus.getDefault().post(new UpgradeEvent(UpgradeEvent.Type.Download_Progress, current / (float) total));
    }

    @Override
    public boolean onFailure(Throwable e) {
        super.onFailure(e);
        // A failed request drops the listener without calling it and clears forceUpdate before
        // reporting the error.
        clearResultListener();
        forceUpdate = false;
        handleError(e);
        return true;
    }

    @Override
    public void onSuccess(BaseResult<VersionInfoResp> result) {
        versionInfo = result.getData();
        // forceUpdate overrides the server's flags, enabling the update and setting type 1, which
        // UpgradeDialog treats as not forced.
        if (forceUpdate) {
            versionInfo.setEnable(true);
            versionInfo.setType(1);
        }

        if (versionInfo.isEnable() || forceUpdate) {
            if (GlobalApp.getApplication() != null && GlobalApp.getApplication() instanceof BaseApplication) {
                // The application may refuse the upgrade; busy is then cleared and nothing else
                // happens.
                if (((BaseApplication) GlobalApp.getApplication()).allowUpgrade(versionInfo)) {
                    new Thread(this).start();
                } else {
                    busy = false;
                }
            } else {
                new Thread(this).start();
            }
        } else {
            busy = false;
        }
    }

    public void handleError(Throwable e) {
        DLog.debug(logTag, e.getMessage());
        deleteLocalApk();
        EventBus.getDefault().post(new UpgradeEvent(UpgradeEvent.Type.Error, e));
        // Clearing busy lets the next checkUpdate start.
        busy = false;
    }

    @Override
    public void run() {
        if (versionInfo == null) {
            busy = false;
            return;
        }

        // If the server build is not newer, the app is reported current. If the saved APK is
        // missing or older, it is downloaded. If the saved APK is the same version or newer and
        // its md5 matches, install is announced; otherwise it is downloaded again.
        if (isServerVersionNewer(versionInfo)) {
            if (isLocalVersionOutdated(versionInfo)) {
                processVersion(versionInfo);
            } else if (isApkMd5Matched(versionInfo)) {
                notifyInstallReady();
            } else {
                processVersion(versionInfo);
            }
        } else {
            notifyResult(true);
        }
        // busy is cleared on every path, including after processVersion.
        busy = false;
    }

    public void clearResultListener() {
        resultListener = null;
    }

    public void checkUpdate(boolean manual) {
        // manual is stored even when a check is already running, so it changes that running
        // check's later download decision.
        this.manual = manual;
        if (busy) {
            DLog.debug(logTag, "update service is running…");
            return;
        }

        busy = true;

        String pkgName = URLEncoder.encode(CommonUtils.getPackageName(GlobalApp.application));
        String signInfo = BaseConfig.signInfo;
        BaseApiService.getInstance().checkVersion(pkgName, signInfo)
                .compose(RxTransformer.ioToMainFlowable)
                .subscribe(this);
    }

    @Override
    public boolean onDownloadResult(String downUrl, boolean success) {
        return false;
    }
}
