/*
 * Checks whether the app may draw overlay windows and, when it may not, sends the user toward a
 * settings screen to grant it. On API 23 and above it asks Settings.canDrawOverlays; if that fails
 * it shows a SampleDialog whose confirm button opens the system overlay screen for this package,
 * or the app details page if that launch throws. On API 19 to 22 only MIUI devices, as
 * RomUtils.isMiui reports them, are checked through MiuiUtils, and a denial opens that ROM's
 * screen. Other ROMs and older versions count as granted, and nothing here reports what the user
 * does in settings.
 */
package com.galvivo.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.galvivo.base.R;
import com.galvivo.utils.permission.MiuiUtils;
import com.galvivo.utils.permission.RomUtils;
import com.galvivo.utils.system.CommonUtils;
import com.galvivo.views.SampleDialog;

/**
 * 浮层权限管理
 */
public class FloatPermissionAdapter {

    /**
     * 检测悬浮窗权限设置
     */
    public static boolean checkOverlayPermission(final Activity activity) {
        // A null activity returns false without showing anything, because the dialog, the string
        // lookups and the intents all need it.
        if (activity == null) {
            return false;
        }

        // The instance holds no state and exists only so the MIUI branch can call the instance
        // method openRomPermissionSettings.
        FloatPermissionAdapter manager = new FloatPermissionAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 6.0以上
            if (Settings.canDrawOverlays(activity)) {
                return true;
            } else { // 未授权时弹框提示并跳转到授权界面
                // The listener below captures dialog, so it must stay effectively final for the
                // anonymous class to use it.
                SampleDialog dialog = new SampleDialog(activity);
                dialog.setTitleText(activity.getString(R.string.float_permission_title));
                dialog.setContentText(activity.getString(R.string.float_permission_message));
                dialog.setConfirmText(activity.getString(R.string.float_permission_confirm));
                dialog.setCancelText(activity.getString(R.string.float_permission_cancel));
                dialog.setOnDialogListener(new SampleDialog.OnDialogListener() {
                    @Override
                    public void onResult(boolean confirm) {
                        // The dialog closes on both answers before anything else happens. Cancel
                        // then ends with no further action and no report.
                        dialog.dismiss();
                        if (!confirm) {
                            return;
                        }
                        try {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The package: URI sends the overlay screen to this app's own entry.
                            // The packageName extra carries the same name.
                            intent.setData(Uri.parse("package:" + activity.getPackageName()));
                            intent.putExtra("packageName", activity.getPackageName());
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            // Any exception while starting the overlay screen, such as no activity
                            // handling that action, falls back to the app details page.
                            CommonUtils.openAppDetailsSettings(activity, activity.getPackageName());
                        }
                    }
                });
                dialog.show();
                // Returns false at once because the dialog is asynchronous. The caller must check
                // again later to learn whether the user granted it.
                return false;
            }
        } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
            if (RomUtils.isMiui()) {
                if (MiuiUtils.checkFloatWindowPermission(activity)) { // 已经获得了权限
                    return true;
                } else {
                    // On MIUI a denial opens the ROM's own permission page directly, with no
                    // dialog first, and still returns false.
                    manager.openRomPermissionSettings(activity);
                    return false;
                }
            }
            // Non-MIUI devices on 4.4 to 5.1 get true without any check.
            return true;
        } else {
            // Below KitKat nothing is checked and the permission is assumed to be granted.
            return true;
        }
    }

    // 打开悬浮窗权限设置界面
    public void openRomPermissionSettings(Activity activity) {
        MiuiUtils.applyFloatWindowPermission(activity);
    }
}
