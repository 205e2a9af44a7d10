/*
 * Runs runtime permission requests for one activity and reports the result through a
 * PermissionsCallback. requestPermissions stores the permission array and the callback, reports
 * onGranted when nothing is missing, and otherwise asks the system using requestCode. The host
 * activity must forward onRequestPermissionsResult and onActivityResult to this object, or no
 * result ever arrives. Any denial shows a dialog listing labels from PermissionsUtils. Confirm
 * opens the app details page under settingsRequestCode, and on return the stored array is checked
 * again. Cancel reports onDenied. Because the array and callback are fields, starting a new
 * request before the first one finishes replaces them.
 */
package com.galvivo.permissions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galvivo.base.R;
import com.galvivo.utils.GlobalApp;
import com.galvivo.utils.debug.DLog;
import com.galvivo.views.SampleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具
 */
public class PermissionsChecker {
    /**
     * Activity
     */
    private final Activity activity;
    /**
     * 请求码
     */
    private int requestCode = 11111;

    /**
     * 设置页请求码
     */
    private int settingsRequestCode = 11112;

    /**
     * 待请求的权限
     */
    private String[] permissions;
    /**
     * 回调接口
     */
    protected PermissionsCallback callback;

    /**
     * Binds to whichever activity GlobalApp reports as current at construction. All later dialogs
     * and launches use that activity.
     */
    public PermissionsChecker() {
        this.activity = GlobalApp.getCurrentActivity();
    }

    public PermissionsChecker(Activity activity) {
        this.activity = activity;
    }

    private String getStringRes(int id) {
        return activity.getString(id);
    }

    /**
     * 判断权限集合(permissions)中是否有未授权的权限
     */
    public List<String> getDeniedPermissions(String... permissions) {
        // Keeps the input order. For example, {CAMERA, RECORD_AUDIO} with only CAMERA granted
        // returns [RECORD_AUDIO], and an all-granted input returns an empty list.
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (isPermissionDenied(permission))
                needRequestPermissionList.add(permission);
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否申请了该权限,true 用户已拒绝授权，false 用户已授权
     */
    public boolean isPermissionDenied(String permission) {
        try {
            int state = ContextCompat.checkSelfPermission(activity, permission);
            // Only PERMISSION_DENIED counts as denied. Any other state, such as
            // PERMISSION_GRANTED, returns false.
            return state != PackageManager.PERMISSION_DENIED ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed check is treated as denied, so the permission is asked for again rather
            // than assumed.
            return true;
        }
    }


    /**
     * 在 Activity 的 onActivityResult(int requestCode, int resultCode, Intent data) 调用
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果是从系统应用详情页返回的结果，则继续检测是否已授予权限
        if (requestCode == settingsRequestCode) {
            // Checks the array stored by the last requestPermissions again, not just the ones
            // shown in the dialog, so it relies on that call having run first.
            List<String> needRequestPermissionList = getDeniedPermissions(permissions);
            if (needRequestPermissionList.size() == 0) {
                if (callback != null) callback.onGranted();
            } else {
                // Permissions still missing bring the dialog back. The loop ends only when
                // everything is granted or the user cancels.
                showRationaleDialog(needRequestPermissionList);
            }
        }
    }

    /**
     * 在 Activity 的 onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 调用
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored, so the activity can forward every
        // result here.
        if (requestCode == this.requestCode) {
            // An empty result array means the request was interrupted: reported as denied.
            if (permissions == null || permissions.length == 0) {
                if (callback != null) callback.onDenied(getDeniedPermissions(this.permissions));
                return;
            }
            List<String> needDeniedPermissionList = new ArrayList<>();
            // grantResults is read by the same index as permissions. Only entries equal to
            // PERMISSION_DENIED are collected.
            for (int i = 0; i < permissions.length; i++) {
                // 用户拒绝授权
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    needDeniedPermissionList.add(permissions[i]);
                }
            }
// Only the denied subset goes to the dialog. For example, asking for CAMERA and RECORD_AUDIO with
// only CAMERA refused lists just CAMERA.
if (needDeniedPermissionList.size() == 0) {
                if (callback != null) callback.onGranted();
            } else {
                showRationaleDialog(needDeniedPermissionList);
            }
        }
    }

    /**
     * 当没有获取到权限时，调用该方法
     */
    protected void showRationaleDialog(List<String> deniedPermissionList) {
        String msg = "";
        for (int i = 0; i < deniedPermissionList.size(); i++) {
            // Each denied name becomes one line of dialog text, using the label PermissionsUtils
            // has for that exact permission string.
            msg += PermissionsUtils.getLabel(deniedPermissionList.get(i)) + "\n";
        }
       SampleDialog dialog = new SampleDialog(activity);
        dialog.show();
      dialog.setTitleText(getStringRes(R.string.permission_dialog_title));
      dialog.setCancelText(getStringRes(R.string.permission_dialog_cancel));
      dialog.setConfirmText(getStringRes(R.string.permission_dialog_confirm));
      dialog.setContentText(msg);
      dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
            @Override
            public void onResult(boolean confirm) {
                // Confirm leads to the app details page; its return comes back through
                // onActivityResult and is re-checked there. Cancel reports onDenied.
                if (confirm) {
                    // The settings page is opened with startActivityForResult, so the user's
                    // return arrives in onActivityResult and is checked again there.
                    openAppSettings();
                   dialog.dismiss();
                } else {
                   dialog.dismiss();
                    if (callback != null) callback.onDenied(deniedPermissionList);
                }
            }
        });
    }

    /**
     * 打开本APP权限设置界面
     */
    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        // settingsRequestCode is what lets onActivityResult tell this return apart from other
        // activity results.
        activity.startActivityForResult(intent, settingsRequestCode);
    }

    /**
     * 请求权限
     */
    public void requestPermissions(String[] permissions, PermissionsCallback callback) {
        // Stored before the early returns, so later callbacks and re-checks always use this
        // request's array and callback.
        this.permissions = permissions;
        this.callback = callback;

        // A null or empty request is reported as granted right away.
        if (permissions == null || permissions.length == 0) {
            DLog.d("没有权限要求！");
            if (this.callback != null) this.callback.onGranted();
            return;
        }
        List<String> need = getDeniedPermissions(permissions);
        // If everything is already granted, no system prompt is shown.
        if (need.size() == 0) {
            DLog.d("没有权限要求！");
            if (callback != null) callback.onGranted();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The full array is passed to the system, not just the missing names held in need.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            // Below API 23 nothing is requested and onGranted is reported even if something was
            // missing.
            if (this.callback != null) this.callback.onGranted();
        }
    }
}
