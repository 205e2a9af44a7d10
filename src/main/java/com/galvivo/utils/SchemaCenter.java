/*
 * Handles links that open the app. handleSchema reads the incoming Intent's data Uri, starts a
 * download when the Uri carries a downloadUrl query parameter, and then reports an ad click when
 * the Intent carries an ad item extra. Downloads go through confirmDownload, which asks the user
 * first on non-Wi-Fi networks and otherwise passes straight to download, which queues the URL with
 * Aria. No state is kept between calls.
 */
package com.galvivo.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.arialyy.aria.core.Aria;

import com.galvivo.adv.model.AdvItemModel;
import com.galvivo.adv.utils.AdStatisticHelper;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.SampleDialog;

import java.io.File;

public class SchemaCenter {

    /**
     * 下载弹框提示
     */
    public static void confirmDownload(final Activity activity, final String downloadUrl) {
        // Off Wi-Fi the download waits on the dialog; only a confirm tap queues it, and cancelling
        // just closes the dialog.
        if (!NetworkUtils.isWifi(activity)) {
            SampleDialog dialog = new SampleDialog(activity);
            dialog.setTitleText("下载提示");
            dialog.setContentText("在非wifi网络下载？");
            dialog.setCancelText("取消");
            dialog.setConfirmText("下载");
            dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                @Override
                public void onResult(boolean isConfirmed) {
                    // The dialog is dismissed on either answer before any download starts.
                    dialog.dismiss();
                    if (isConfirmed) {
                        download(activity, downloadUrl);
                    }
                }
            });
            dialog.show();
        } else {
            download(activity, downloadUrl);
        }
    }

    /**
     * Queues the file with Aria (the download settings apply) into the app's external Downloads
     * folder, replacing a file of the same name.
     */
    private static void download(Activity activity, String downloadUrl) {
        // The file name is guessed from the URL alone, with no content-disposition or MIME type,
        // so two URLs that end in the same name resolve to the same path.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                URLUtil.guessFileName(downloadUrl, null, null));
        AriaDownloadHandler.getInstance(); // starts Aria if the download provider has not yet
        Aria.download(GlobalApp.getApp()).load(downloadUrl).setFilePath(file.getPath(), true).create();
    }

    /**
     * 处理schema
     */
    public static void handleSchema(Activity activity, Intent intent) {

        // A missing Intent or an Intent without data returns quietly, without a download and
        // without a click report.
        if (intent == null) {
            return;
        }

        //获取到透传过来的数据
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        // Any exception from reading the query, starting the download or reporting is caught and
        // printed, so a malformed link does not propagate to the Activity; a throw before
        // reportAdIntent skips the click report.
        try {
            String downloadUrl = uri.getQueryParameter("downloadUrl");
            String movieId = uri.getQueryParameter("movieId");
            if (!TextUtils.isEmpty(downloadUrl)) {
                confirmDownload(activity, downloadUrl);
            }
            if (!TextUtils.isEmpty(movieId)) {
                //movieId 暂未处理
            }
            // The click is reported whenever the Intent has data, whether or not downloadUrl or
            // movieId was present.
            reportAdIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告点击
     */
    private static void reportAdIntent(Intent intent) {
        //广告数据
        AdvItemModel itemModel = (AdvItemModel) intent.getSerializableExtra("adItemData");
        // A missing "adItemData" extra gives null and no report; an extra of another type makes
        // the cast throw, which handleSchema catches.
        if (itemModel != null) {
            AdStatisticHelper.getInstance().reportClick(itemModel);
        }
    }
}
